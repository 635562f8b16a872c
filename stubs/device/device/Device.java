// A stand-in for the phone (no registry serves a device): runs the app under Robolectric with the replacement
// web service in-process, and takes one command a line from standard input (see HELP). Not a test: run it with
// `java ... org.junit.runner.JUnitCore device.Device` (README); Surefire does not pick it up.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.*;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import lcoserver.LcoServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {Device.Media.class, Browser.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    static final String HELP = "commands: screen | type <id> <text> | click <id or text>[ #n] | pick <id> <item text> | touch <id> x,y [x,y ...] | notify <key>=<value> ... | back | wait <ms> | quit";
    static final int TICK = 50;
    final PrintStream out = System.out;
    final List<Entry> stack = new ArrayList<>();
    final Set<View> decors = Collections.newSetFromMap(new IdentityHashMap<>());
    Application app;
    int toastsSeen, shots;
    Bitmap frame;

    static class Entry { ActivityController<? extends Activity> ctl; Activity act; Entry caller; Intent intent; int rc; boolean stopped; }

    static class Node { View v; String id, line, value; List<String> texts = new ArrayList<>(); Node row; ViewGroup list; int pos; boolean fresh; MenuItem item; Menu menu; PopupMenu popup; }

    static class Win { String title; View root; List<Node> nodes = new ArrayList<>(); }

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LcoServer server = LcoServer.start(Integer.getInteger("http.proxyPort", 0));
        // Plain http connections made through java.net reach the in-process service through these
        // proxy properties, whatever host they name. https.proxyHost is not set here.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS);
        // Every permission the manifest requests is granted before the app starts, so the app
        // never shows a runtime permission prompt. On a phone, dangerous permissions wait for the
        // user to allow them.
        if (pi.requestedPermissions != null) shadowOf(app).grantPermissions(pi.requestedPermissions);
        if (pi.providers != null) { // the app's process starts its content providers (Robolectric leaves them out)
            Arrays.sort(pi.providers, (x, y) -> y.initOrder - x.initOrder);
            for (ProviderInfo p : pi.providers) Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(p.name)).create(p);
        }
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath()); // Pictures, DCIM.. in the external storage, as on a phone
        ComponentName camera = new ComponentName("device.camera", "device.camera.Camera"); // the phone's camera app (resolveActivity finds it)
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        BlockingQueue<String> in = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(System.in))) {
                for (String l; (l = r.readLine()) != null; ) in.add(l);
            } catch (Exception ignored) { }
            in.add("quit");
        });
        reader.setDaemon(true);
        reader.start();
        out.println("device: service on port " + server.port() + "; " + HELP);
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        boolean echo = System.console() == null;
        while (true) {
            String line = in.poll(TICK, TimeUnit.MILLISECONDS);
            tick();
            if (line == null || (line = line.trim()).isEmpty()) continue;
            if (echo) out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                command(line);
            } catch (Throwable e) {
                out.println("error: " + e);
                e.printStackTrace();
            }
            out.flush();
        }
        server.stop();
    }

    void command(String line) throws Exception {
        String[] p = line.split("\\s+", 2), a = (p.length > 1 ? p[1] : "").split("\\s+", 2);
        String arg = p.length > 1 ? p[1] : "", rest = a.length > 1 ? a[1] : "";
        switch (p[0]) {
            case "screen": screen(); break;
            case "type": type(a[0], rest); break;
            case "click": click(arg); break;
            case "pick": pick(a[0], rest); break;
            case "touch": touch(a[0], rest); break;
            case "notify": notification(arg); break;
            case "back": back(); break;
            case "wait":
                // Time here is the main looper's fake clock, and it advances only in whole ticks.
                // For example, wait 120 runs two 50 ms ticks, so 100 ms pass, and anything under
                // 50 runs none; Thread.sleep only paces the real clock.
                for (long n = Long.parseLong(arg.trim()) / TICK; n > 0; n--, tick()) Thread.sleep(TICK);
                break;
            default: out.println(HELP);
        }
    }

    /** Lets the main looper run for one tick of (fake) time, then follows the activities the app started or finished. */
    void tick() {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK));
        } catch (Throwable e) {
            out.println("app error: " + e);
            e.printStackTrace();
        }
        for (View root : roots()) // Robolectric draws nothing; a frame drawn here moves scrolls and drawers (computeScroll)
            if (root.isDirty() && root.getWidth() > 0) {
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight())
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(frame));
            }
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) started.add(0, r);
        shadowOf(app).clearNextStartedActivities();
        for (IntentForResult r : started) start(r.intent, r.requestCode);
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.act.isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            try {
                if (wasTop && !e.stopped) e.ctl.pause();
                Entry n = top();
                if (wasTop && n != null && !n.act.isFinishing()) {
                    if (n.stopped) n.ctl.restart();
                    n.stopped = false;
                    if (e.rc >= 0 && stack.contains(e.caller))
                        shadowOf(e.caller.act).receiveResult(e.intent, shadowOf(e.act).getResultCode(), shadowOf(e.act).getResultIntent());
                    n.ctl.resume();
                    out.println("-> " + n.act.getClass().getSimpleName());
                } else if (n == null) out.println("-> the app has closed");
                e.ctl.close();
            } catch (Throwable t) {
                out.println("app error: " + t);
                t.printStackTrace();
            }
        }
    }

    Entry top() { return stack.isEmpty() ? null : stack.get(stack.size() - 1); }

    @SuppressWarnings("unchecked")
    void start(Intent i, int rc) {
        Entry top = top();
        Class<?> c = null;
        try {
            if (i.getComponent() != null) c = Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException ignored) { }
        // An intent starts inside the app only when its explicit component names an Activity class
        // of the app. An implicit intent is never matched against intent filters, so it counts as
        // outside even when one of the app's own activities declares it.
        if (c == null || !Activity.class.isAssignableFrom(c)) {
            out.println("-> outside the app: action=" + i.getAction() + " data=" + i.getDataString() + " type=" + i.getType()
                    + (i.getExtras() == null ? "" : " extras=" + i.getExtras()));
            // A phone throws ActivityNotFoundException when no app handles the intent, but here
            // nothing is thrown. Without a request code, the intent is only printed.
            Intent res = rc >= 0 && top != null ? answer(i) : null;
            if (rc >= 0 && top != null) shadowOf(top.act).receiveResult(i, res == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, res);
            return;
        }
        // Manifest launch modes and flags such as NEW_TASK, SINGLE_TOP and REORDER_TO_FRONT are
        // never read, so every start makes a new instance on this one stack.
        int f = i.getFlags(), k = stack.size() - 1;
        while (k >= 0 && stack.get(k).act.getClass() != c) k--;
        // CLEAR_TASK empties the whole stack here even without NEW_TASK, which Android requires
        // for that flag to act. CLEAR_TOP finishes the latest instance of the class and everything
        // above it, then starts a new instance, as for a standard launch mode, so onNewIntent is
        // never called.
        if ((f & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) k = 0;
        if ((f & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)) != 0 && k >= 0)
            for (Entry e : stack.subList(k, stack.size())) e.act.finish();
        Entry e = new Entry();
        boolean forward = (f & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 && top != null && top.rc >= 0; // the caller's result goes on to this one
        e.intent = forward ? top.intent : i;
        e.rc = forward ? top.rc : rc;
        e.caller = forward ? top.caller : top;
        if (forward) top.rc = -1;
        try {
            if (top != null) top.ctl.pause();
            e.ctl = Robolectric.buildActivity((Class<? extends Activity>) c, i);
            e.act = e.ctl.get();
            stack.add(e);
            e.ctl.setup();
            decors.add(e.act.getWindow().getDecorView());
            if (top != null && !top.act.isFinishing()) {
                top.ctl.stop();
                top.stopped = true;
            }
            out.println("-> " + c.getSimpleName());
        } catch (Throwable t) {
            out.println("app error starting " + c.getSimpleName() + ": " + t);
            t.printStackTrace();
            stack.remove(e);
            if (top != null && !top.act.isFinishing()) top.ctl.resume();
        }
    }

    /** The phone's camera and gallery answer a capture or an image pick with a small picture; anything else is cancelled (null). */
    Intent answer(Intent i) {
        // Every capture and every image pick gets this same 160x120 picture of one flat colour.
        Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(70, 130, 180));
        boolean image = String.valueOf(i.getType()).startsWith("image/") || String.valueOf(i.getData()).startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
        try {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())) {
                Uri to = i.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (to == null) {
                    out.println("-> camera answered RESULT_OK with a 160x120 bitmap in \"data\"");
                    return new Intent().putExtra("data", b);
                }
                try (OutputStream o = app.getContentResolver().openOutputStream(to)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
                out.println("-> camera answered RESULT_OK, a 160x120 JPEG written to " + to);
                return new Intent();
            }
            if (image && (Intent.ACTION_PICK.equals(i.getAction()) || Intent.ACTION_GET_CONTENT.equals(i.getAction()))) {
                // The gallery answers with a file: Uri to gallery.jpg in DCIM, which is
                // overwritten on each pick. A phone's gallery usually hands back a content: Uri.
                File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "gallery.jpg");
                f.getParentFile().mkdirs();
                try (OutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
                out.println("-> gallery answered RESULT_OK with " + Uri.fromFile(f));
                return new Intent().setData(Uri.fromFile(f));
            }
        } catch (Exception e) {
            out.println("-> answered RESULT_CANCELED: " + e);
        }
        return null;
    }

    /** The phone's MediaStore reads the picture at the Uri (Robolectric's hands back a blank 100x100 bitmap). */
    @Implements(MediaStore.Images.Media.class)
    public static class Media {
        @Implementation
        protected static Bitmap getBitmap(android.content.ContentResolver cr, Uri uri) throws IOException {
            try (InputStream in = cr.openInputStream(uri)) { return BitmapFactory.decodeStream(in); }
        }
    }

    // ---- what is on the screen: the top activity's window, the dialogs and popups over it, a popup menu

    List<View> roots() {
        List<View> r = new ArrayList<>();
        Entry t = top();
        if (t == null) return r;
        View decor = t.act.getWindow().getDecorView();
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        int k = all.indexOf(decor);
        for (View root : k < 0 ? List.of(decor) : all.subList(k, all.size()))
            if (root == decor || !decors.contains(root) && root.isShown()) r.add(root);
        return r;
    }

    List<Win> scan() {
        List<Win> ws = new ArrayList<>();
        for (View root : roots()) {
            Win w = new Win();
            w.root = root;
            Dialog d = dialogOf(root);
            w.title = ws.isEmpty() ? null : d != null ? "dialog " + name(d.getClass()) : "popup";
            walk(root, w.nodes, null);
            ws.add(w);
        }
        PopupMenu pm = ShadowPopupMenu.getLatestPopupMenu();
        if (pm != null && ((ShadowPopupMenu) Shadow.extract(pm)).isShowing()) {
            Win w = new Win();
            w.title = "popup menu";
            menu(pm.getMenu(), pm, w.nodes);
            ws.add(w);
        }
        return ws;
    }

    static Dialog dialogOf(View root) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.getWindow() != null && d.getWindow().peekDecorView() == root) return d;
        return null;
    }

    void walk(View v, List<Node> out, Node row) {
        if (v.getVisibility() != View.VISIBLE || v instanceof Space || offscreen(v)) return;
        String id = idName(v), text = text(v);
        boolean list = v instanceof RecyclerView || v instanceof AdapterView && !(v instanceof Spinner);
        boolean leaf = !(v instanceof ViewGroup) || v instanceof Spinner || v instanceof DatePicker || v instanceof TimePicker || v instanceof WebView;
        Node n = new Node();
        n.v = v;
        n.id = id;
        n.row = row;
        if (v instanceof DatePicker) { DatePicker p = (DatePicker) v; text = String.format("%04d-%02d-%02d", p.getYear(), p.getMonth() + 1, p.getDayOfMonth()); }
        if (v instanceof TimePicker) { TimePicker p = (TimePicker) v; text = String.format("%02d:%02d", p.getHour(), p.getMinute()); }
        if (v instanceof WebView) text = String.valueOf(((WebView) v).getUrl());
        if (v instanceof TextView && ((TextView) v).getTransformationMethod() instanceof PasswordTransformationMethod) text = text.replaceAll(".", "*");
        if (v instanceof Spinner) {
            Spinner s = (Spinner) v;
            StringBuilder items = new StringBuilder();
            for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) items.append(i == 0 ? "" : " | ").append(itemText(s, i));
            text = s.getSelectedItemPosition() < 0 ? "" : itemText(s, s.getSelectedItemPosition());
            n.value = "items: " + items;
        }
        if (!text.isEmpty()) n.texts.add(text);
        if (v instanceof TextView && ((TextView) v).getHint() != null) n.texts.add(((TextView) v).getHint().toString());
        String state = state(v);
        boolean show = list || (leaf ? id != null || !text.isEmpty() || v instanceof EditText || v.isClickable() : id != null && (v.isClickable() || !state.isEmpty() || v instanceof ViewPager));
        if (show) {
            n.value = (text.isEmpty() ? "" : q(text)) + state + (n.value == null ? "" : " " + n.value);
            n.line = (id == null ? "" : id + " ") + name(v.getClass()) + (n.value.isEmpty() ? "" : " " + n.value.trim());
            out.add(n);
        }
        if (list) rows((ViewGroup) v, out, row);
        else if (!leaf) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), out, row);
        if (v instanceof Toolbar) menu(((Toolbar) v).getMenu(), null, out);
    }

    /** A list's rows: the laid-out ones as they are, the others bound afresh (their texts only; a click scrolls to them). */
    void rows(ViewGroup list, List<Node> out, Node outer) {
        int count = list instanceof RecyclerView ? (((RecyclerView) list).getAdapter() == null ? 0 : ((RecyclerView) list).getAdapter().getItemCount())
                : ((AdapterView<?>) list).getAdapter() == null ? 0 : ((AdapterView<?>) list).getAdapter().getCount();
        for (int p = 0; p < count && p < 200; p++) {
            Node r = new Node();
            r.list = list;
            r.pos = p;
            r.row = outer;
            r.v = liveRow(list, p);
            r.fresh = r.v == null;
            if (r.fresh) r.v = freshRow(list, p);
            if (r.v == null) continue;
            out.add(r);
            int from = out.size();
            walk(r.v, out, r);
            StringBuilder s = new StringBuilder();
            for (Node c : out.subList(from, out.size())) {
                if (c.value != null && !c.value.isEmpty() && c.row == r) s.append(s.length() == 0 ? "" : " | ").append(c.value.trim());
                c.line = null;
            }
            r.line = "  [" + p + "] " + s;
            r.value = s.toString();
        }
    }

    static View liveRow(ViewGroup list, int p) {
        if (list instanceof RecyclerView) {
            RecyclerView.ViewHolder h = ((RecyclerView) list).findViewHolderForAdapterPosition(p);
            return h == null ? null : h.itemView;
        }
        AdapterView<?> a = (AdapterView<?>) list;
        int i = p - a.getFirstVisiblePosition();
        return i >= 0 && i < a.getChildCount() ? a.getChildAt(i) : null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static View freshRow(ViewGroup list, int p) {
        try {
            if (list instanceof AdapterView) return ((Adapter) ((AdapterView<?>) list).getAdapter()).getView(p, null, list);
            RecyclerView.Adapter a = ((RecyclerView) list).getAdapter();
            RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(p));
            a.bindViewHolder(h, p);
            return h.itemView;
        } catch (Throwable e) {
            return null;
        }
    }

    void menu(Menu m, PopupMenu popup, List<Node> out) {
        for (int i = 0; i < m.size(); i++) {
            MenuItem it = m.getItem(i);
            if (!it.isVisible()) continue;
            Node n = new Node();
            n.item = it;
            n.menu = m;
            n.popup = popup;
            n.id = it.getItemId() == 0 ? null : idName(app.getResources(), it.getItemId());
            n.texts.add(String.valueOf(it.getTitle()));
            n.line = "menu " + (n.id == null ? "" : n.id + " ") + q(it.getTitle()) + (it.isEnabled() ? "" : " [disabled]") + (it.isChecked() ? " [checked]" : "");
            out.add(n);
        }
    }

    static boolean offscreen(View v) {
        if (v.getWidth() == 0 || !v.isAttachedToWindow()) return false;
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return xy[0] >= v.getRootView().getWidth() || xy[0] + v.getWidth() <= 0;
    }

    static String idName(View v) { return idName(v.getResources(), v.getId()); }

    static String idName(android.content.res.Resources r, int id) {
        if (id == View.NO_ID || (id >>> 24) == 0) return null;
        try { return r.getResourceEntryName(id); } catch (Exception e) { return null; }
    }

    static String text(View v) {
        CharSequence t = v instanceof TextView ? ((TextView) v).getText() : null;
        if (t == null || t.length() == 0) t = v.getContentDescription();
        return t == null ? "" : t.toString().trim();
    }

    static String itemText(Spinner s, int i) {
        try {
            List<String> t = new ArrayList<>();
            texts(s.getAdapter().getDropDownView(i, null, s), t);
            if (!t.isEmpty()) return String.join(" ", t);
        } catch (Throwable ignored) { }
        return String.valueOf(s.getAdapter().getItem(i));
    }

    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (!text(v).isEmpty()) out.add(text(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static String state(View v) {
        StringBuilder s = new StringBuilder();
        if (v instanceof CompoundButton || v instanceof CheckedTextView || v instanceof Checkable && ((Checkable) v).isChecked())
            s.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
        if (!v.isEnabled()) s.append(" [disabled]");
        if (v.isSelected()) s.append(" [selected]");
        Object err = null;
        try { err = v.getClass().getMethod("getError").invoke(v); } catch (Exception ignored) { }
        if (err != null) s.append(" error=").append(q(err.toString()));
        if (v instanceof EditText && ((EditText) v).length() == 0 && ((EditText) v).getHint() != null) s.append(" hint=").append(q(((EditText) v).getHint()));
        return s.toString();
    }

    static String q(CharSequence s) { return '"' + String.valueOf(s).replace("\n", "\\n") + '"'; }

    static String name(Class<?> c) {
        while (c.getSimpleName().isEmpty()) c = c.getSuperclass();
        return c.getSimpleName();
    }

    // ---- commands

    void screen() {
        Entry t = top();
        if (t == null) {
            out.println("(the app has closed)");
            return;
        }
        CharSequence title = t.act instanceof AppCompatActivity && ((AppCompatActivity) t.act).getSupportActionBar() != null
                ? ((AppCompatActivity) t.act).getSupportActionBar().getTitle() : t.act.getTitle();
        out.println("== " + t.act.getClass().getSimpleName() + " title=" + q(title));
        List<Win> ws = scan();
        for (Win w : ws) {
            if (w.title != null) out.println("-- " + w.title);
            for (Node n : w.nodes) if (n.line != null) out.println((w.title == null ? "" : "  ") + n.line);
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast tt = toasts.get(toastsSeen);
            Object s = ReflectionHelpers.getField(Shadow.extract(tt), "text");
            if (s == null && tt.getView() != null) {
                List<String> l = new ArrayList<>();
                texts(tt.getView(), l);
                s = String.join(" ", l);
            }
            out.println("toast " + q(String.valueOf(s)));
        }
        png(ws, t.act.getClass().getSimpleName());
    }

    void png(List<Win> ws, String name) {
        try {
            if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE || ws.isEmpty()) return;
            View base = ws.get(0).root;
            Bitmap b = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            for (Win w : ws) {
                if (w.root == null) continue;
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.root.getLayoutParams();
                Rect r = new Rect();
                Gravity.apply(lp.gravity, w.root.getWidth(), w.root.getHeight(), new Rect(0, 0, b.getWidth(), b.getHeight()), lp.x, lp.y, r, View.LAYOUT_DIRECTION_LTR);
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) c.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                c.save();
                c.translate(r.left, r.top);
                w.root.draw(c);
                c.restore();
            }
            File f = new File("target/screens", String.format("%03d-%s.png", ++shots, name));
            f.getParentFile().mkdirs();
            try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
            out.println("png " + f.getPath());
        } catch (Throwable e) {
            out.println("(no png: " + e + ")");
        }
    }

    /** Finds a view, row or menu item by id, text or else type name ("#n" picks the n-th match); the windows on top first. */
    Node find(String arg) {
        int nth = 1;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.*?)\\s+#(\\d+)").matcher(arg);
        if (m.matches()) {
            arg = m.group(1);
            nth = Integer.parseInt(m.group(2));
        }
        List<Win> ws = scan();
        Collections.reverse(ws);
        for (int pass = 0; pass < 2; pass++) {
            List<Node> hits = new ArrayList<>();
            for (Win w : ws)
                for (Node n : w.nodes) {
                    boolean hit = arg.equals(n.id) || pass == 1 && n.line != null && n.v != null && arg.equals(name(n.v.getClass()));
                    for (String t : n.texts) hit |= pass == 0 ? t.equalsIgnoreCase(arg) : t.toLowerCase().contains(arg.toLowerCase());
                    if (hit) hits.add(n);
                }
            if (hits.size() >= nth) return hits.get(nth - 1);
        }
        out.println("not on the screen: " + arg);
        return null;
    }

    void click(String arg) {
        Node n = find(arg);
        for (int k = 0; k < 3 && n != null; k++) { // a row not laid out: the outermost list scrolls to it first
            Node r = null;
            for (Node o = n.row; o != null; o = o.row) if (o.fresh && o.list instanceof RecyclerView) r = o;
            if (r == null) break;
            ((RecyclerView) r.list).scrollToPosition(r.pos);
            for (int i = 0; i < 6; i++) tick();
            n = find(arg);
        }
        if (n == null) return;
        out.println("click " + (n.line != null ? n.line.trim() : (n.id == null ? "" : n.id + " ") + name(n.v.getClass()) + " " + n.texts));
        if (n.item != null) {
            if (!n.item.isEnabled()) out.println("(disabled)");
            else if (n.popup != null) {
                PopupMenu.OnMenuItemClickListener l = ((ShadowPopupMenu) Shadow.extract(n.popup)).getOnMenuItemClickListener();
                if (l != null) l.onMenuItemClick(n.item);
                n.popup.dismiss();
            } else if (n.menu instanceof MenuBuilder) ((MenuBuilder) n.menu).performItemAction(n.item, 0);
            else n.menu.performIdentifierAction(n.item.getItemId(), 0);
            return;
        }
        CharSequence cs = n.v instanceof TextView ? ((TextView) n.v).getText() : null;
        // Only the first ClickableSpan in the text runs, wherever it sits, whereas a finger would
        // run the span under it.
        ClickableSpan[] links = cs instanceof Spanned ? ((Spanned) cs).getSpans(0, cs.length(), ClickableSpan.class) : new ClickableSpan[0];
        if (links.length > 0) { // a tap on a text link runs the link
            links[0].onClick(n.v);
            return;
        }
        View row = n.row == null ? null : n.row.v;
        // The click goes through performClick on the nearest clickable ancestor, searching no
        // higher than the row, and no touch events are sent. OnTouchListeners never see it, and a
        // disabled view only prints.
        for (View t = n.v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
            if (t.isClickable() || t.hasOnClickListeners()) {
                if (!t.isEnabled()) out.println("(disabled)");
                else t.performClick();
                return;
            }
            if (t == row) break;
        }
        if (n.row != null && n.row.list instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) n.row.list;
            a.performItemClick(row, n.row.pos, a.getAdapter().getItemId(n.row.pos));
        } else n.v.performClick();
    }

    void type(String id, String text) {
        Node n = find(id);
        if (n == null) return;
        View v = n.v;
        String[] d = text.trim().split("[-/.:]");
        if (v instanceof DatePicker) {
            int a = Integer.parseInt(d[0]), b = Integer.parseInt(d[1]), c = Integer.parseInt(d[2]);
            if (d[0].length() == 4) ((DatePicker) v).updateDate(a, b - 1, c);
            else ((DatePicker) v).updateDate(c, b - 1, a);
            return;
        }
        if (v instanceof TimePicker) {
            ((TimePicker) v).setHour(Integer.parseInt(d[0]));
            ((TimePicker) v).setMinute(Integer.parseInt(d[1]));
            return;
        }
        if (!(v instanceof EditText) && v instanceof ViewGroup) v = firstEditText((ViewGroup) v);
        if (!(v instanceof EditText)) {
            out.println("not a text field: " + id);
            return;
        }
        if (!v.isEnabled()) {
            out.println("(disabled)");
            return;
        }
        // The whole text replaces the field at once through setText, with no key events, so a
        // TextWatcher sees one change and key listeners see none.
        v.requestFocus();
        ((EditText) v).setText(text);
        ((EditText) v).setSelection(((EditText) v).length());
        if (v.getParent() instanceof NumberPicker) ((EditText) v).onEditorAction(EditorInfo.IME_ACTION_DONE); // the keyboard's Done: the picker takes the value
    }

    static View firstEditText(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof EditText) return c;
            if (c instanceof ViewGroup && (c = firstEditText((ViewGroup) c)) != null) return c;
        }
        return null;
    }

    void pick(String id, String item) {
        Node n = find(id);
        if (n == null) return;
        if (n.v instanceof AutoCompleteTextView) {
            n.v.requestFocus();
            ((AutoCompleteTextView) n.v).showDropDown();
            for (int i = 0; i < 4; i++) tick();
            click(item);
            return;
        }
        if (!(n.v instanceof Spinner)) {
            out.println("not a spinner: " + id);
            return;
        }
        Spinner s = (Spinner) n.v;
        for (int pass = 0; pass < 2; pass++)
            for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
                String t = itemText(s, i), o = String.valueOf(s.getAdapter().getItem(i));
                if (pass == 0 ? t.equalsIgnoreCase(item) || o.equalsIgnoreCase(item) : t.toLowerCase().contains(item.toLowerCase())) {
                    // The Spinner's selection is set directly, without opening its dropdown. The
                    // index counts every adapter row, so under a MaterialSpinner with a hint, item
                    // [1] is the first real item, and that spinner's listener gets position 0.
                    s.setSelection(i);
                    out.println("picked [" + i + "] " + t);
                    return;
                }
            }
        out.println("no item " + q(item) + " in " + id);
    }

    /** A finger on the view: pressed at the first point (x,y within the view), moved through the others, lifted at the last. */
    void touch(String id, String points) {
        Node n = find(id);
        if (n == null) return;
        String[] p = points.trim().split("\\s+");
        int[] at = new int[2];
        n.v.getLocationInWindow(at);
        View root = n.v.getRootView();
        long t0 = SystemClock.uptimeMillis();
        // The whole gesture is dispatched in one go, 20 ms apart in event time only. The looper
        // does not run between points, so anything the view posts during the gesture runs on the
        // next tick. With one point, k 0 is DOWN and k 1 is UP at that same spot.
        for (int k = 0; k <= p.length; k++) {
            String[] xy = p[Math.min(k, p.length - 1)].split(",");
            MotionEvent e = MotionEvent.obtain(t0, t0 + 20L * k, k == 0 ? MotionEvent.ACTION_DOWN : k == p.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    at[0] + Float.parseFloat(xy[0]), at[1] + Float.parseFloat(xy[1]), 0);
            root.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** The user taps a notification of the app: its launcher activity starts with the notification's data as extras. */
    void notification(String data) {
        // A phone fires the notification's own PendingIntent, but here the launcher activity
        // always starts, with CLEAR_TOP. Each key=value word becomes a String extra, so values
        // cannot hold spaces and no other extra types arrive.
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        for (String kv : data.trim().split("\\s+")) if (kv.contains("=")) i.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        start(i, -1);
    }

    void back() {
        PopupMenu pm = ShadowPopupMenu.getLatestPopupMenu();
        if (pm != null && ((ShadowPopupMenu) Shadow.extract(pm)).isShowing()) {
            pm.dismiss();
            return;
        }
        List<Win> ws = scan();
        if (ws.isEmpty()) return;
        // When only the activity's window is on the screen, onBackPressed is called directly
        // rather than a BACK key being dispatched, so the activity's onKeyDown and onKeyUp never
        // see it. Popup windows do get the key events.
        View w = ws.get(ws.size() - 1).root;
        Dialog d = dialogOf(w);
        if (d != null) d.onBackPressed();
        else if (ws.size() > 1) {
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else top().act.onBackPressed();
    }
}
