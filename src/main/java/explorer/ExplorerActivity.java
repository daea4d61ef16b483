/*
 * Lets the user browse device storage from a root folder, filter the current folder by name,
 * create folders or files in it, and pick a file whose absolute path is sent back by broadcast.
 * loadFiles is the one place that lists, filters and sorts a folder. openDirectory, back
 * navigation, the filter box, the create dialog and the permission result all go through it and
 * share currentPath as the folder being shown. The adapter reads the shared files list, so a
 * refresh replaces that list and then notifies the adapter. Listing waits for read permission,
 * either in a message posted during onCreate or in onRequestPermissionsResult.
 */
package explorer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.DialogUtil;
import app.auto.runner.base.SPrefUtil;
import app.auto.runner.base.intf.ListBuilder;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.ActivityBase;
import app.auto.runner.base.utility.ReadFileUtil;
import app.auto.runner.base.utility.StorageUtil;
import app.auto.runner.base.utility.ToastUtil;

import com.aliang.auto.R;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ExplorerActivity extends ActivityBase {
    /**
     * Preference key for the parent folder of the last picked file; onCreate reads it back when
     * caching is enabled.
     */
    public final String cacheKey = "CACHE_PATH";
    public String currentPath;
    /**
     * Raw list of File shown by the adapter; it is null until the first load, which getCount
     * treats as zero rows.
     */
    public List files;
    public BaseAdapter adapter;
    public Dialog dialog;

    /**
     * Upper limit of navigation: loadFiles refuses any folder that is a strict prefix of this
     * path, and onBackPressed closes the activity instead of going above it.
     */
    public String rootPath;

    public int selectedIndex = 0;
    public int pendingIndex;
    public int pendingPosition = 0;
    public long timestamp;

    /**
     * Index of the topmost visible row, kept current by the scroll listener so a folder click can
     * record it.
     */
    public int firstVisibleItem;
    public List<Integer> pendingPositions = new ArrayList<>();
    /**
     * <路径,文件索引>
     * 需要排序
     */
    public Map<String, Integer> scrollPositions = new TreeMap<>();

    /**
     * Lists dirPath, keeping entries whose name contains keyword in any case (an empty keyword
     * keeps all), and sorts folders first, then by lowercased name. With refresh set, the result
     * becomes the adapter's list and the view is redrawn; without it the list is only returned.
     * Returns null, leaving currentPath unchanged, when dirPath lies above rootPath.
     */
    private List<File> loadFiles(final String keyword, final String dirPath, boolean refresh) {
        // Example: rootPath "/storage/emulated/0" and dirPath "/storage/emulated" is a prefix
        // match that is not equal, so the request is refused; rootPath itself or any subfolder
        // passes.
        if (rootPath.startsWith(dirPath) && !rootPath.equals(dirPath)) {
            Toast.makeText(this, "到顶", Toast.LENGTH_SHORT).show();
            return null;
        }

        // currentPath changes before listing, so a later reload or back press works from dirPath
        // even when the listing comes back empty.
        currentPath = dirPath;
        File[] children = new File(dirPath).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (!TextUtils.isEmpty(keyword)) {
                    if (pathname.getName().toLowerCase().contains(keyword.toLowerCase())) {
                        return true;
                    }
                } else {
                    return true;
                }
                return false;
            }
        });

        // listFiles returns null when the path is not a readable folder; an empty list is returned
        // then, and the adapter keeps its previous rows.
        if (children == null) {
            return new ArrayList();
        }

        // Arrays.asList gives a fixed-size list over the array, which Collections.sort can still
        // reorder in place.
        List sorted = Arrays.asList(children);

        Collections.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File left, File right) {
                // Folders before files, then by name ignoring case.
                if (left.isDirectory() != right.isDirectory()) {
                    return left.isDirectory() ? -1 : 1;
                }
                return left.getName().toLowerCase().compareTo(right.getName().toLowerCase());
            }
        });
        if (refresh) {
            files = sorted;
            // A non-empty filter jumps to the first match so results are not hidden below the old
            // scroll position.
            if (!TextUtils.isEmpty(keyword) && sorted.size() > 0) {
                ListView listView = (ListView) findViewById(R.id.listview);
                listView.setSelection(0);
            }
            adapter.notifyDataSetChanged();
        }
        return sorted;
    }

    /**
     * Asks for read access to external storage through PermissionUtil; when the callback reports
     * ungranted, the request is repeated.
     */
    private void requestStoragePermission() {
        PermissionUtil permissionUtil = new PermissionUtil();
        permissionUtil.checkAndRequestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 0, new PermissionUtil.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {

            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
            }

            @Override
            public void ungranted() {
                requestStoragePermission();
            }
        });
    }

    /**
     * Shows every entry of dirPath and returns the sorted list, or null when dirPath is above
     * rootPath.
     */
    private List<File> openDirectory(String dirPath) {
        return loadFiles("", dirPath, true);
    }

    @Override
    public void onBackPressed() {
        // With text in the filter box, a back press only clears it; the text watcher then reloads
        // the unfiltered current folder.
        if (!TextUtils.isEmpty(((TextView) findViewById(R.id.createfile)).getText().toString())) {
            ((TextView) findViewById(R.id.createfile)).setText("");
            return;
        }
        // Moves up one level while currentPath is deeper than rootPath; at rootPath the activity
        // closes normally.
        if (!currentPath.equals(rootPath) && currentPath.length() > rootPath.length()) {
            File currentDir = new File(currentPath);
            openDirectory(currentDir.getParentFile().getAbsolutePath());
        } else {
            super.onBackPressed();
        }
    }


    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explorer_activity_main);

        // Optional options map from the caller; a missing map gives "false", and a missing key
        // gives null, which Boolean.parseBoolean reads as false and the null check on click skips.
        Map params = (Map) getIntent().getSerializableExtra("params");
        String cache = (String) SPrefUtil.getValue(cacheKey);
        String cacheEnable = params == null ? "false" : (String) params.get("cacheEnable");
        String EmptyFileCheckable = params == null ? "false" : (String) params.get("EmptyFileCheckable");

        if (!TextUtils.isEmpty("")) {
            rootPath = new File("").getAbsolutePath();
        } else {
            rootPath = StorageUtil.getPrimaryStoragePath(this);
        }

        // The saved folder is used only when one was stored and the caller enabled caching;
        // otherwise browsing starts at primary storage.
        if (!TextUtils.isEmpty(cache) && Boolean.parseBoolean(cacheEnable)) {
            currentPath = new File(cache).getAbsolutePath();
        } else {
            currentPath = StorageUtil.getPrimaryStoragePath(this);
        }


        ((ListView) findViewById(R.id.listview)).setAdapter(adapter = new BaseAdapter() {
            public int getCount() {
                if (files == null) return 0;
                return files.size();
            }

            public Object getItem(int position) {
                return files.get(position);
            }

            public long getItemId(int position) {
                return 0L;
            }

            // Reuses convertView when given, sets the folder or file icon and the name, and binds
            // a click handler to the row's File.
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(ExplorerActivity.this).inflate(R.layout.explorer_icon_string_item, null);
                }
                final File file = (File) getItem(position);
                if ((file.isDirectory()) && convertView.findViewById(R.id.image) != null) {
                    ((ImageView) convertView.findViewById(R.id.image)).setImageResource(R.drawable.explorer_timg);
                } else {
                    ((ImageView) convertView.findViewById(R.id.image)).setImageResource(R.mipmap.explorer_wbwj);
                }
                ((TextView) convertView.findViewById(R.id.name)).setText(file.getName());
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View clicked) {
                        if (file.isDirectory()) {
                            // Records the scroll offset of the folder being left, keyed by that
                            // folder's path.
                            scrollPositions.put(file.getParent(), firstVisibleItem);
                            openDirectory(file.getAbsolutePath());
                        } else {
                            // Saving the picked file's folder depends on a string extra read here,
                            // apart from the params map read in onCreate.
                            String cacheEnable = getIntent().getStringExtra("cacheEnable");
                            if (!TextUtils.isEmpty(cacheEnable) && Boolean.parseBoolean(cacheEnable)) {
                                SPrefUtil.putValue(cacheKey, file.getParent());
                            }
                            if (EmptyFileCheckable != null) {
                                if (EmptyFileCheckable.equals("true")) {
                                    // A file counts as empty when it has zero bytes or its text is
                                    // only whitespace; the picker then stays open.
                                    if (file.length() == 0 || ReadFileUtil.readsd(ExplorerActivity.this, file.getAbsolutePath()).trim().equals("")) {
                                        ToastUtil.live(ExplorerActivity.this).setDuration(0).toast("空文件");
                                        return;
                                    }
                                }
                            }
                            // finish only schedules closing, so the broadcast below is still sent;
                            // its action is the incoming action with "_out" appended, carrying the
                            // task extra and the picked path under "output".
                            finish();
                            BroadcastBuilder.build()
                                    .sendAction(getIntent().getAction() + "_out", getIntent().getStringExtra("task"), ExplorerActivity.this.getActvity()
                                            , MapBuilder.build().add("output", file.getAbsolutePath())
                                            , BroadcastBuilder.Starttype.broadcast
                                    );
                        }
                    }
                });
                return convertView;
            }
        });

        // Loading is posted to the main looper, so it runs after onCreate returns; without the
        // permission the list stays empty until onRequestPermissionsResult.
        if (PermissionUtil.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    openDirectory(currentPath);
                    return false;
                }
            }).sendEmptyMessage(0);
        }

        ((EditText) findViewById(R.id.createfile)).addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters the current folder, so the box works as a live name filter.
                loadFiles(s.toString(), currentPath, true);
            }
        });
        ((ListView) findViewById(R.id.listview)).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                // Only the first visible index is tracked; it feeds scrollPositions on folder
                // clicks.
                firstVisibleItem = first;
            }
        });
        findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The filter text doubles as the name of the new entry; with an empty box the
                // button does nothing.
                final String fileName = ((TextView) findViewById(R.id.createfile)).getText().toString();
                if (TextUtils.isEmpty(fileName)) {
                    return;
                }
                dialog = DialogUtil.showDialog("新建", v, android.R.color.holo_orange_light
                        , ListBuilder.build().add("文件夹").add("文件").get()
                        , new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
                                // The choice is matched by the tapped row's label, so these
                                // strings must equal the ones added to the list above.
                                String string = ((TextView) view.findViewById(R.id.name)).getText().toString();
                                //创建
                                if (string.equals("文件夹")) {
                                    try {
                                        File file = new File(currentPath + "/" + fileName);
                                        // mkdirs also creates missing parents, so a name
                                        // containing slashes makes nested folders.
                                        file.mkdirs();
                                    } catch (Exception e) {
                                        ToastUtil.live((Activity) v.getContext()).toast("创建发生错误");
                                        e.printStackTrace();
                                    }
                                    // Reloads the folder unfiltered so the new entry is listed
                                    // before selecting it.
                                    List<File> files = openDirectory(currentPath);
                                    int retrievedIndex = Collections.binarySearch(files, new File(currentPath + "/" + fileName), new Comparator<File>() {
                                        @Override
                                        public int compare(File o1, File o2) {
                                            return o1.getAbsolutePath().compareTo(o2.getAbsolutePath());
                                        }
                                    });
                                    ((ListView) findViewById(R.id.listview)).setSelection(retrievedIndex);
                                } else if (string.equals("文件")) {
                                    try {
                                        File file = new File(currentPath + "/" + fileName);
                                        // createNewFile returns false without throwing when the
                                        // name already exists, so no toast appears then.
                                        file.createNewFile();
                                    } catch (IOException e) {
                                        ToastUtil.live((Activity) v.getContext()).toast("创建发生错误");
                                        e.printStackTrace();
                                    }
                                    List<File> files = openDirectory(currentPath);
                                    int retrievedIndex = Collections.binarySearch(files, new File(currentPath + "/" + fileName), new Comparator<File>() {
                                        @Override
                                        public int compare(File o1, File o2) {
                                            return o1.getAbsolutePath().compareTo(o2.getAbsolutePath());
                                        }
                                    });

                                    ((ListView) findViewById(R.id.listview)).setSelection(retrievedIndex);
                                }
                                // Refilters by the new name, leaving only matching entries; when
                                // any match, loadFiles also scrolls to the first row.
                                loadFiles(fileName, currentPath, true);
                                // Both dismiss and cancel are called, then the field is cleared so
                                // a later tap builds a fresh dialog.
                                dialog.dismiss();
                                dialog.cancel();
                                dialog = null;
                            }
                        }, R.layout.title_listview
                );
                dialog.show();
            }
        });
        // Asked on every create; the answer reaches onRequestPermissionsResult, which reloads
        // currentPath. Asked last: while the base class's own request is
        // pending, the answer comes at once, and the list must be set up by then.
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads currentPath whatever the answer, so a grant shows the folder at once.
        openDirectory(currentPath);
    }
}
