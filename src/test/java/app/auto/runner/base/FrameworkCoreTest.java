/*
 * Exercises the core helpers under Robolectric: map, list and bundle builders, the
 * BroadcastBuilder bus and its text-input control, ClipUtil and the JSON helpers. Callbacks from
 * recorder() push each delivered Intent into got, which the asserts count and read; idle() must
 * run after each send, since delivery waits on the main looper. JUnit builds a new test object per
 * method, so got starts empty in each test.
 */
package app.auto.runner.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import app.auto.AndroidInstance;
import app.auto.runner.base.intf.BundleBuilder;
import app.auto.runner.base.intf.FunCallback;
import app.auto.runner.base.intf.ListBuilder;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.intf.Setter;
import app.auto.runner.base.intf.json.JsonToMapUtils;
import app.auto.runner.base.intf.json.JsonUtil;
import app.auto.runner.clip.ClipUtil;

import com.aliang.auto.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FrameworkCoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> got = new ArrayList<>();

    /**
     * Casts the second callback argument to Intent, the form in which the bus hands over what it
     * delivered.
     */
    private FunCallback recorder() {
        return new FunCallback() {
            @Override
            public void onCallback(Object context, Object intent) {
                got.add((Intent) intent);
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buildersKeepOrderSkipNullsAndConvert() {
        // Keys come out as b, a: the null value and the string "null" leave no entry, so c never
        // shows, and a appears once.
        Map ordered = MapBuilder.build().sequnIndices().add("b", 1).add("a", null).add("c", "null").add("a", 2).get();
        assertEquals(Arrays.asList("b", "a"), new ArrayList(ordered.keySet()));
        assertEquals(Arrays.asList("b"), new ArrayList(MapBuilder.build().sequnIndices().add("b", 1).add("a", 2).remove("a").get().keySet()));
        // The pinyin-ordered map drops y on remove, leaving x.
        assertEquals(Arrays.asList("x"), new ArrayList(MapBuilder.build().sequnPinyin().addPinyin("x", "x").add("x", 1)
                .addPinyin("y", "y").add("y", 2).remove("y").get().keySet()));
        List rows = ListBuilder.build().add(MapBuilder.build().add("id", "7").add("name", "盒子").get()).add(null).get();
        // The null row is skipped, leaving one.
        assertEquals(1, rows.size());
        // With keys name then id the extracted key is their values joined in that order: "盒子" then
        // "7" gives "盒子7".
        assertEquals("盒子7", MapBuilder.extractMap(rows, null, new String[]{"name", "id"}).keySet().iterator().next());
        // The option map renames name to the field label and the pseudo-key $index to pos, which
        // gets the row's index as a string, "0" for the first row.
        List<Row> beans = ListBuilder.with(rows).setTransOption(MapBuilder.build().add("name", "label").add("$index", "pos").toObject(Row.class)).get();
        assertEquals("盒子", beans.get(0).label);
        assertEquals("0", beans.get(0).pos);
        final StringBuilder seen = new StringBuilder();
        ListBuilder.transfer(rows, new Setter("name", "id") {
            @Override
            public void set(String name, Object value, Map map) {
                seen.append(name).append('=').append(value).append(';');
            }
        });
        // The Setter visits only the keys it names, in that order, for each row.
        assertEquals("name=盒子;id=7;", seen.toString());
        Bundle bundle = BundleBuilder.build().add("n", 3).initMap(MapBuilder.build().add("k", "v").get()).get();
        // The bundle holds the integer 3 as the string "3".
        assertEquals("3", bundle.getString("n"));
        assertEquals("v", bundle.getString("k"));
    }

    public static class Row {
        public String label;
        public String pos;
    }

    @Test
    public void broadcastBusDeliversParamsAndStopsAfterRemove() {
        BroadcastBuilder.build().place("page").receive("bus.order", "", app, recorder());
        Map sent = MapBuilder.build().add("name", "锤子").add("amount", 2).get();
        // The whole map travels as the serializable extra params and each entry as its own string
        // extra, so amount 2 arrives as "2".
        BroadcastBuilder.build().sendAction("bus.order", app, MapBuilder.build().withMap(sent), BroadcastBuilder.Starttype.broadcast);
        idle();
        assertEquals(1, got.size());
        assertEquals(sent, got.get(0).getSerializableExtra("params"));
        assertEquals("2", got.get(0).getStringExtra("amount"));

        // Destroying place "page" stops its receiver, so the second send adds nothing and the
        // count stays 1.
        BroadcastBuilder.destroy("page", app);
        BroadcastBuilder.build().sendAction("bus.order", app, MapBuilder.build(), BroadcastBuilder.Starttype.broadcast);
        idle();
        assertEquals(1, got.size());
    }

    @Test
    public void registerSendReachesTheFrontOfTheUri() {
        AndroidInstance.get(BroadcastBuilder.class, app).setUri("bus.cart-detail").setFrontfunCallback(recorder())
                .setBackfunCallback(recorder()).setMap(MapBuilder.build().add("id", "9"))
                .setStatrttype(BroadcastBuilder.Starttype.broadcast).registerSend();
        idle();
        assertEquals(1, got.size());
        // For uri "bus.cart-detail" the intent reaching the front callback has action
        // "bus.cartfront", and the map's id comes through as a string extra.
        assertEquals("bus.cartfront", got.get(0).getAction());
        assertEquals("9", got.get(0).getStringExtra("id"));
    }

    @Test
    public void txtControlOpensThePickerAndAnswersOnBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The control opens an AlertDialog whose EditText has id name; its positive button answers
        // the callback with the text in rt and isok "true".
        AndroidInstance.get(BroadcastBuilder.class, activity).broadcast(Constant.control_txt, recorder());
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("新名字");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, got.size());
        assertEquals("新名字", got.get(0).getStringExtra("rt"));
        assertEquals("true", got.get(0).getStringExtra("isok"));
    }

    @Test
    public void clipUtilCopiesAndPastesByBroadcastAndDirectly() {
        ClipUtil clip = AndroidInstance.get(ClipUtil.class, app);
        clip.init(app);
        // Keeps only intents carrying data, so the test's own copy and paste requests on the same
        // action go unrecorded and only the paste reply counts.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("data")) got.add(intent);
            }
        }, new IntentFilter("ClipUtil"), Context.RECEIVER_NOT_EXPORTED);
        BroadcastBuilder.build().sendAction("ClipUtil", app, MapBuilder.build().add("task", "copy").add("value", "抽屉"), BroadcastBuilder.Starttype.broadcast);
        idle();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy task puts value on the system clipboard.
        assertEquals("抽屉", cm.getPrimaryClip().getItemAt(0).getText().toString());
        BroadcastBuilder.build().sendAction("ClipUtil", app, MapBuilder.build().add("task", "paste"), BroadcastBuilder.Starttype.broadcast);
        idle();
        assertEquals("抽屉", got.get(0).getStringExtra("data"));

        clip.copy("柜子");
        assertEquals("柜子", clip.paste());
    }

    @Test
    public void jsonBecomesSerializableTreesAndBack() {
        String json = "{\"name\":\"箱子\",\"items\":[{\"id\":1},{\"id\":2,\"tags\":[\"a\"]}],\"none\":null}";
        Map map = JsonToMapUtils.parseJsonToMap(json);
        // The parsed map must pass as Serializable, and reading it back gives a Map with the same
        // values.
        Intent intent = new Intent().putExtra("params", (Serializable) map);
        Map back = (Map) intent.getSerializableExtra("params");
        assertEquals("箱子", back.get("name"));
        assertNull(back.get("none"));
        // findJsonLink walks a dotted path where numbers index arrays: items.1.id is the second
        // item's id, 2; it takes the JSON text or the parsed map, and an index past the end gives
        // null.
        assertEquals(2, JsonUtil.findJsonLink("items.1.id", json));
        assertEquals("a", JsonUtil.findJsonLink("items.1.tags.0", map));
        assertNull(JsonUtil.findJsonLink("items.5.id", json));
        // Map to JSON and back gives an equal map.
        assertEquals(map, JsonToMapUtils.parseJsonToMap(JsonToMapUtils.mapToJson(map)));
        assertEquals(2, JsonToMapUtils.jsontoList(JsonToMapUtils.listtoJson((List) map.get("items"))).size());
        Row row = new Row();
        row.label = "x";
        assertEquals("x", JsonToMapUtils.parseJsonToMap(JsonToMapUtils.entityToJson(row)).get("label"));
        assertEquals("[\"a\",\"b\"]", JsonToMapUtils.entityToJson(new String[]{"a", "b"}));
        assertTrue(JsonUtil.isJSONObject(json));
        // Text that isn't JSON comes back unchanged, and parseJsonToMap on it gives an empty map
        // rather than failing.
        assertEquals("plain text", JsonUtil.extractJsonRightValue("plain text"));
        assertEquals("箱子", JsonUtil.findJsonNode("name", json));
        assertTrue(JsonToMapUtils.parseJsonToMap("not json").isEmpty());
    }
}
