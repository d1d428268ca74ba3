// Stand-in for the game's native library (phoenix2-android), which Phoenix2Activity loads. Under
// Robolectric, System.loadLibrary does nothing and these shadows, bound in robolectric.properties,
// receive the native callbacks of Phoenix2Activity and AdSupport: each call is printed on one line
// and kept in calls, where a test can read it.
package gamelib;

import com.galrero.phoenix2.AdSupport;
import com.galrero.phoenix2.Phoenix2Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Robolectric shadows that stand in for the native callbacks of Phoenix2Activity and AdSupport.
 * Each call becomes one text line: the name, then the arguments turned to text with String.valueOf
 * and joined by commas, so a null shows as null. For example, openURISuccess(5L) gives
 * openURISuccess(5). The line is printed and added to the synchronized calls list, where tests can
 * read it.
 */
public final class GameLibrary {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    static void receive(String name, Object... args) {
        final String call = name + "(" + Arrays.stream(args).map(String::valueOf)
            .collect(Collectors.joining(", ")) + ")";
        System.out.println("game library: " + call);
        calls.add(call);
    }

    @Implements(Phoenix2Activity.class)
    public static class ShadowPhoenix2Activity extends ShadowActivity {
        @Implementation
        protected void purchaseItemSuccess(long listener, String productId, String receipt, String transactionId) {
            receive("purchaseItemSuccess", listener, productId, receipt, transactionId);
        }

        @Implementation
        protected void purchaseItemError(long listener, String productId, String errorMessage) {
            receive("purchaseItemError", listener, productId, errorMessage);
        }

        @Implementation
        protected void purchaseItemCancelled(long listener, String productId) {
            receive("purchaseItemCancelled", listener, productId);
        }

        @Implementation
        protected void requestPlayerNameFinished(long listener, String playerName) {
            receive("requestPlayerNameFinished", listener, playerName);
        }

        @Implementation
        protected void requestUsernameFinished(long listener, String username) {
            receive("requestUsernameFinished", listener, username);
        }

        @Implementation
        protected void requestUsernamePasswordFinished(long listener, String username, String password) {
            receive("requestUsernamePasswordFinished", listener, username, password);
        }

        @Implementation
        protected void passwordLessLogin(long listener, String id, String token) {
            receive("passwordLessLogin", listener, id, token);
        }

        @Implementation
        protected void openURISuccess(long listener) {
            receive("openURISuccess", listener);
        }

        @Implementation
        protected void openURIUnavailable(long listener) {
            receive("openURIUnavailable", listener);
        }

        @Implementation
        protected void shareMessageFinished(long listener) {
            receive("shareMessageFinished", listener);
        }
    }

    @Implements(AdSupport.class)
    public static class ShadowAdSupport {
        @Implementation
        protected void showAdUnavailable(long context) {
            receive("showAdUnavailable", context);
        }

        @Implementation
        protected void showAdCompleted(long context, String placement) {
            receive("showAdCompleted", context, placement);
        }

        @Implementation
        protected void showAdError(long context, String placement) {
            receive("showAdError", context, placement);
        }
    }
}
