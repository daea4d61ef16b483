/*
 * Copies text to, and reads text from, the system clipboard, driven by a map passed to use. The
 * map's "task" entry picks copy or paste by matching copyKey or pasteKey. Copy takes its text from
 * the "value" entry. Paste hands its result back through a broadcast rather than as a return
 * value.
 */
package app.auto.runner.clip;

import android.content.ClipData;
import android.content.ClipboardManager;

import app.auto.AndroidInstance;
import app.auto.AndroidInto;
import app.auto.runner.base.BroadcastBuilder;
import app.auto.runner.base.intf.MapBuilder;

import java.util.Map;

public class ClipUtil extends AndroidInto {
    /**
     * These four keys are public and mutable, and use compares against their current values, so
     * changing copyKey or pasteKey changes which task strings are recognised.
     */
    public String copyKey = "copy";
    public String pasteKey = "paste";
    public String taskKey = "task";
    public String valueKey = "value";

    public String getCopytask_value() {
        return copyKey;
    }
    public String getPastetask_value() {
        return pasteKey;
    }

    public void copy(String value){
        // 将文本内容放到系统剪贴板里。
        ClipboardManager cm = (ClipboardManager)getContext(). getSystemService(getContext().CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, value);
        cm.setPrimaryClip(clip);
    }

    /**
     * Returns an empty string when the clipboard holds nothing or its first item carries no text,
     * so callers never get null.
     */
    public String paste(){
        String ret ="";
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(getContext().
                CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            // 从数据集中获取（粘贴）第一条文本数据
            CharSequence text = clipData.getItemAt(0).getText();
            if (text != null) {
                ret = text.toString();
            }
        }
        return ret;
    }

    @Override
    public AndroidInstance use(Object extra, Object... params) {
        // extra must be a Map or the cast throws; a task value that matches neither key, including
        // null, does nothing.
        Map param = (Map)extra;
        String task = (String)param.get(taskKey);
        if(copyKey.equals(task)) {
            copy((String)param.get(valueKey));
        }else if(pasteKey.equals(task)){
            String data =  paste();
            // The pasted text is broadcast under the action "ClipUtil" in the map entry "data",
            // because use itself always returns null.
            BroadcastBuilder.build().sendAction(ClipUtil.class.getSimpleName(),getContext(),MapBuilder.build().add("data",data), BroadcastBuilder.Starttype.broadcast);
        }
        return null;
    }
}
