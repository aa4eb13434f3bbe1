/*
 * Runs one start-up session and prints what it produced, with no assertions, so it fails only if
 * something throws. It starts the game, sends init and then login, and pauses and resumes the
 * activity. It then finds the LoginActivity that was opened, prints its visible view tree, and
 * prints every script the game received in order.
 */
package demo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valtavo.msdk.Host;
import com.valtavo.msdk.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import layaair.game.browser.ConchJNI;

/**
 * The start command (README): the server stand-in and the game host stand-in under Robolectric;
 * the game sends init, then login, and the login screen is printed with what the game received.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {

    @Test
    public void start() throws Exception {
        ActivityController<GameActivity> game = Host.startGame();
        game.get().command("{\"type\":\"sdk\",\"data\":{\"id\":\"init\"}}");
        game.get().command("{\"type\":\"sdk\",\"data\":{\"id\":\"login\"}}");
        // Pauses and resumes before looking for the login screen, the same step the start-up tests
        // use after a command.
        game.pause().resume();
        LoginActivity login = Host.open(game.get(), LoginActivity.class);
        System.out.println("\n===== login screen (" + login.getClass().getSimpleName() + ") =====");
        print(login.getWindow().getDecorView(), "");
        System.out.println("===== scripts the game received =====");
        for (String script : ConchJNI.scripts()) {
            System.out.println(script);
        }
        System.out.println("=====");
    }

    /**
     * Walks the tree depth first, adding two spaces of indent per level.
     */
    private static void print(View view, String indent) {
        // Returns before the recursion, so a view that is not VISIBLE is skipped together with all
        // of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id have a negative id, and looking up its entry name would throw, so
        // only positive ids are named.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // The hint is printed only for an EditText that has one.
            String hint = view instanceof EditText && tv.getHint() != null ? " hint=\"" + tv.getHint() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + " \"" + tv.getText() + "\"" + hint);
        } else if (!id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
