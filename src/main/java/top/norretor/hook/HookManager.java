package top.norretor.hook;

import com.melloware.jintellitype.HotkeyListener;
import com.melloware.jintellitype.JIntellitype;

public final class HookManager {

    public static void main(String[] args) {
        // Identifier 0 must match the check in the listener below; the modifiers are combined by
        // adding their flags.
        HookManager.register(0, JIntellitype.MOD_ALT + JIntellitype.MOD_CONTROL, 'F');
        HookManager.addListener(new HotkeyListener() {
            @Override
            public void onHotKey(int identifier) {
                // Only hotkey 0 is handled here; any other identifier is ignored.
                if (identifier == 0) {
                    System.out.println(1111);
                }
            }
        });
    }

    /**
     * Obtained when the class loads, so the first use of HookManager already initializes
     * JIntellitype.
     */
    private static JIntellitype hook = JIntellitype.getInstance();
    private static final Object LOCK = new Object();

    private HookManager() {
    }

    /**
     * @param identifier A marker of current HotKey.
     * @param modifier   the modifier. (use JIntellitype.MOD)
     * @param keycode    the key code.
     */
    public static void register(int identifier, int modifier, int keycode) {
        hook.registerHotKey(identifier, modifier, keycode);
    }

    /**
     * add a new HotkeyListener to handle hot key events.
     *
     * @param hotkeyListener the new listener.
     */
    public static void addListener(HotkeyListener hotkeyListener) {
        hook.addHotKeyListener(hotkeyListener);
    }

    /**
     * reset this HookManager.
     */
    public static void reset() {
        // This replaces only the reference; the hotkeys and listeners registered earlier are not
        // touched here.
        synchronized (LOCK) {
            hook = JIntellitype.getInstance();
        }
    }

}
