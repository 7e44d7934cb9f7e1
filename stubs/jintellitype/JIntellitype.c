/*
 * stand-in for the native side of com.melloware:jintellitype 1.4.1 (its Windows DLL), on X11.
 * it holds only the natives that HookManager's path calls, initializeLibrary() and regHotKey():
 * a hotkey is a passive key grab on the root window, and a native thread, attached to the JVM
 * as a non-daemon thread as the DLL's message loop keeps the program up on Windows, calls the
 * instance's onHotKey(id) for each registered chord pressed.
 * load it with java -agentpath:<path>/libJIntellitype.so (JIntellitype's own loader loads nothing off Windows).
 */
#include <jni.h>
#include <poll.h>
#include <pthread.h>
#include <X11/Xlib.h>

#define MAX_HOTKEYS 64
#define MODIFIERS (ShiftMask | ControlMask | Mod1Mask | Mod4Mask)

typedef struct {
    int id;
    unsigned int modifiers;
    KeyCode keycode;
} hotkey;

static JavaVM *vm;
static jobject instance;
static Display *display;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static hotkey hotkeys[MAX_HOTKEYS];
static int count;

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *jvm, char *options, void *reserved) {
    return 0;
}

/* a grab another client holds already is left out, as RegisterHotKey fails on Windows */
static int ignore_error(Display *d, XErrorEvent *e) {
    return 0;
}

static void *event_loop(void *arg) {
    JNIEnv *env;
    JavaVMAttachArgs args = {JNI_VERSION_1_8, "JIntellitype", NULL};
    (*vm)->AttachCurrentThread(vm, (void **) &env, &args);
    jmethodID on_hot_key = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, instance), "onHotKey", "(I)V");
    struct pollfd fd = {ConnectionNumber(display), POLLIN, 0};
    for (;;) {
        poll(&fd, 1, 100);
        pthread_mutex_lock(&lock);
        while (XPending(display)) {
            XEvent event;
            XNextEvent(display, &event);
            for (int i = 0; event.type == KeyPress && i < count; i++) {
                if (hotkeys[i].keycode == event.xkey.keycode && hotkeys[i].modifiers == (event.xkey.state & MODIFIERS)) {
                    (*env)->CallVoidMethod(env, instance, on_hot_key, hotkeys[i].id);
                }
            }
        }
        pthread_mutex_unlock(&lock);
    }
    return NULL;
}

JNIEXPORT void JNICALL Java_com_melloware_jintellitype_JIntellitype_initializeLibrary(JNIEnv *env, jobject self) {
    display = XOpenDisplay(NULL);
    if (display == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "com/melloware/jintellitype/JIntellitypeException"),
                "cannot open the X display (is DISPLAY set?)");
        return;
    }
    XSetErrorHandler(ignore_error);
    (*env)->GetJavaVM(env, &vm);
    instance = (*env)->NewGlobalRef(env, self);
    pthread_t thread;
    pthread_create(&thread, NULL, event_loop, NULL);
}

/* modifier: MOD_ALT=1, MOD_CONTROL=2, MOD_SHIFT=4, MOD_WIN=8; keycode: a letter's or digit's upper-case ASCII code */
JNIEXPORT void JNICALL Java_com_melloware_jintellitype_JIntellitype_regHotKey(JNIEnv *env, jobject self,
        jint id, jint modifier, jint keycode) {
    static const unsigned int locks[] = {0, LockMask, Mod2Mask, LockMask | Mod2Mask};
    pthread_mutex_lock(&lock);
    if (count < MAX_HOTKEYS) {
        hotkey *key = &hotkeys[count++];
        key->id = id;
        key->modifiers = (modifier & 1 ? Mod1Mask : 0) | (modifier & 2 ? ControlMask : 0)
                | (modifier & 4 ? ShiftMask : 0) | (modifier & 8 ? Mod4Mask : 0);
        key->keycode = XKeysymToKeycode(display, (KeySym) keycode);
        for (int i = 0; i < 4; i++) { /* caps and num lock do not change a chord */
            XGrabKey(display, key->keycode, key->modifiers | locks[i], DefaultRootWindow(display), False,
                    GrabModeAsync, GrabModeAsync);
        }
        XSync(display, False);
    }
    pthread_mutex_unlock(&lock);
}
