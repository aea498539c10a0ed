package cn.zenrevik.mod.userinfo;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.aycj.R;
import cn.zenrevik.ui.adapter.KuwoLocalAdapter;
import launcher.Drive;
import launcher.Launcher;
import stub.account.AccountService;

/**
 * Signing in through the app's own screens, for tests: the Mine page's 登录 row opens the login
 * dialog, whose account page takes a name and a password. asTestAccount signs in with the
 * sign-in stand-in's test account (stub.account.AccountService) and waits until it is signed in.
 */
public final class SignIn {
    private static int methods;

    private SignIn() {
    }

    /**
     * Robolectric starts the device clock anew for each test method while the app's statics stay,
     * among them the times of the last taps that pages compare with the clock to drop a second
     * tap within 500 ms: this moves the clock past the times of the earlier methods. Call it
     * before Launcher.launch() in each method of a class with several.
     */
    public static void clockPastEarlierTests() {
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + ++methods * 3600 * 1000L);
    }

    /** Starts the app for one of several test methods (the clock moved on) and signs out if signed in. */
    public static Activity launchSignedOut() {
        clockPastEarlierTests();
        Activity main = Launcher.launch();
        if (UserInfoHelper.isUserLogon()) {
            UserInfoHelper.logout();
            Launcher.pump(500);
        }
        return main;
    }

    /** Signs in with the test account from the current screen; returns when signed in. */
    public static void asTestAccount(Activity main) {
        withPassword(main, AccountService.ACCOUNT, AccountService.PASSWORD);
        if (Launcher.waitFor(() -> UserInfoHelper.isUserLogon() ? true : null, 10000) == null) {
            throw new AssertionError("not signed in");
        }
        Launcher.pump(300);
    }

    /** Opens the login dialog from the Mine page, fills its account page and taps 登录. */
    public static Dialog withPassword(Activity main, String name, String password) {
        Dialog dialog = openDialog(main);
        fill(dialog, name, password);
        return dialog;
    }

    /** Fills the login dialog's account page and taps 登录. */
    public static void fill(Dialog dialog, String name, String password) {
        dialog.findViewById(R.id.first_tab).performClick();
        ((TextView) dialog.findViewById(R.id.loginName)).setText(name);
        ((TextView) dialog.findViewById(R.id.loginPsw)).setText(password);
        dialog.findViewById(R.id.btnLogin).performClick();
        Launcher.pump(100);
    }

    /** The Mine page's 登录 row (the user's name once signed in) opens the login dialog. */
    public static Dialog openDialog(Activity main) {
        openMine(main);
        click(main.getWindow().getDecorView(), "登录");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no login dialog");
        }
        return dialog;
    }

    /** Taps the top bar's 我的, going back (返回) first from pages that have no top bar. */
    public static void openMine(Activity main) {
        View root = main.getWindow().getDecorView();
        for (int i = 0; i < 3 && find(root, "我的") == null && find(root, "返回") != null; i++) {
            click(root, "返回");
        }
        click(root, "我的");
    }

    /** Swipes the Mine page's row strip until the row named name shows, and taps it. */
    public static void clickMineRow(Activity main, String name) {
        RecyclerView rows = mineRows(main.getWindow().getDecorView());
        for (int i = 0; find(rows, name) == null && i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            Launcher.pump(100);
        }
        click(main.getWindow().getDecorView(), name);
    }

    /** Clicks the shown view whose text is text, or its nearest clickable ancestor, and waits 600 ms. */
    public static void click(View root, String text) {
        click(root, find(root, text), text);
    }

    /** Clicks the shown view whose text starts with prefix, as click does. */
    public static void clickStarting(View root, String prefix) {
        click(root, find(root, prefix, true), prefix);
    }

    private static void click(View root, View v, String text) {
        if (v == null) {
            List<String> shown = new ArrayList<String>();
            texts(root, shown);
            throw new AssertionError("nothing shows " + text + " in " + shown);
        }
        // pages ignore a tap within 500 ms of the last tap or page change, on the device's clock or
        // on wall-clock time
        Launcher.pump(600);
        Drive.tap(v);
        Launcher.pump(300);
    }

    /** The shown row strip of the Mine page. */
    private static RecyclerView mineRows(View v) {
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() instanceof KuwoLocalAdapter) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = mineRows(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the latest dialog, which must be showing. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog");
        }
        List<String> out = new ArrayList<String>();
        texts(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The shown TextView under root whose text is text, or null. */
    public static TextView find(View root, String text) {
        return find(root, text, false);
    }

    private static TextView find(View root, String text, boolean prefix) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && (prefix ? ((TextView) root).getText().toString().startsWith(text)
                : text.contentEquals(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text, prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
