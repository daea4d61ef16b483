package soldaria.privacy;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that sets the layout that intiLayout() names and then sets up its views in initView().
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(intiLayout());
        initView();
    }

    public abstract int intiLayout();

    public abstract void initView();
}
