package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator without a window, as the host does: the MIDlet class loader over
 * the built classes and a fresh in-memory record store. The game's classes live in that loader, so
 * they are reached by reflection. One game per JVM (Surefire forks per test class).
 */
final class Phone {
    /**
     * Key codes for the arrows, fire and the two soft keys, passed as they are to the canvas's
     * keyPressed and keyReleased.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /**
     * The MIDlet's class loader, set by start() and used by type() for every lookup.
     */
    private static ClassLoader loader;

    private Phone() {
    }

    /** Starts the game and waits for the options screen (menu state 8). */
    static void start() {
        start("--rms", "memory");
    }

    /**
     * Starts the game with its record stores in files under a fresh home folder of this JVM, so
     * that they outlive a restart (as a phone's do).
     */
    static void startOnDisk() throws java.io.IOException {
        // Only one temporary home is made per JVM, so a second startOnDisk() finds the stores of
        // the first run.
        if (!System.getProperty("user.home").contains("phone-home")) {
            System.setProperty("user.home", java.nio.file.Files.createTempDirectory("phone-home").toString());
        }
        start("--rms", "file");
    }

    private static void start(String... rms) {
        java.util.List<String> args = new java.util.ArrayList<>(java.util.Arrays.asList(rms));
        args.addAll(java.util.Arrays.asList("--appclasspath", "target/classes", "main.ExeMIDlet"));
        Headless.main(args.toArray(new String[0]));
        // The game's classes live in this loader, not the test's, so every class name must be
        // resolved through it.
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        // The game opens on the options screen, menu state 8.
        awaitMenu(8);
    }

    /** Ends the game loop as the exit dialog does and waits for the MIDlet to be destroyed. */
    static void quit() {
        set("GameCanvas.running", false);
        // A null canvas is taken to mean that the MIDlet has been destroyed.
        await("the MIDlet destroyed", () -> get("main.ExeMIDlet.canvas") == null);
    }

    static Class<?> type(String name) {
        try {
            // A name without a dot is taken as a class in the game's package. A name with a dot is
            // used as it is.
            return Class.forName(name.indexOf('.') < 0 ? "unnamed." + name : name, true, loader);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        // Walks up the superclasses, so fields declared in Scene are found through a subclass.
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                // setAccessible lets private fields be read and written.
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A static field, "Class.field", or a field of an object. */
    static Object get(String path) {
        // The last dot splits the class from the field, so "main.ExeMIDlet.canvas" keeps its
        // package.
        int dot = path.lastIndexOf('.');
        return get(null, type(path.substring(0, dot)), path.substring(dot + 1));
    }

    static Object get(Object target, String name) {
        return get(target, target.getClass(), name);
    }

    private static Object get(Object target, Class<?> c, String name) {
        try {
            return field(c, name).get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int integer(String path) {
        // Reading through Number lets byte, short, int and long fields all come back as int.
        return ((Number) get(path)).intValue();
    }

    static int integer(Object target, String name) {
        return ((Number) get(target, name)).intValue();
    }

    static void set(String path, Object value) {
        int dot = path.lastIndexOf('.');
        set(null, type(path.substring(0, dot)), path.substring(dot + 1), value);
    }

    static void set(Object target, String name, Object value) {
        set(target, target.getClass(), name, value);
    }

    private static void set(Object target, Class<?> c, String name, Object value) {
        try {
            // The value must unwrap and widen to the field's type. An Integer fits an int or long
            // field, but not a byte field.
            field(c, name).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a method, static ("Class.method") or on an object, by name and argument count. */
    static Object callStatic(String path, Object... args) {
        int dot = path.lastIndexOf('.');
        return call(null, type(path.substring(0, dot)), path.substring(dot + 1), args);
    }

    static Object call(Object target, String name, Object... args) {
        return call(target, target.getClass(), name, args);
    }

    private static Object call(Object target, Class<?> c, String name, Object[] args) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                // Matches by name and argument count only. The first match found, from the
                // subclass upward, is called.
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    try {
                        m.setAccessible(true);
                        // invoke unwraps boxed arguments for primitive parameters.
                        return m.invoke(target, args);
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    static Object canvas() {
        return get("main.ExeMIDlet.canvas");
    }

    static Object scene() {
        return get(canvas(), "currentScene");
    }

    static int menuState() {
        return integer("MenuScreen.state");
    }

    static int playState() {
        return integer("GameState.state");
    }

    /** Presses and releases a key the way the phone sends it, then lets the game see it. */
    static void press(int keyCode) {
        Object canvas = canvas();
        // Pressed then released makes one tap. The 120 ms gives the game loop time to read it.
        call(canvas, "keyPressed", keyCode);
        call(canvas, "keyReleased", keyCode);
        pause(120);
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    interface Condition {
        boolean holds();
    }

    /** Waits for the condition, then a little more so that a scene change has finished. */
    static void await(String what, Condition condition) {
        until(what, condition);
        pause(200);
    }

    static void until(String what, Condition condition) {
        // Gives up after 20 seconds, checking every 5 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            pause(5);
        }
    }

    /**
     * Presses the key until the condition holds, as a player presses again when nothing happened
     * (the host's event queue can throw out of a repaint and lose the press).
     */
    static void pressUntil(int keyCode, String what, Condition condition) {
        // Sends at most ten presses, each followed by up to 1.5 seconds of waiting. The await
        // below then allows another 20 seconds.
        for (int i = 0; i < 10 && !condition.holds(); i++) {
            press(keyCode);
            long end = System.currentTimeMillis() + 1500;
            while (!condition.holds() && System.currentTimeMillis() < end) {
                pause(20);
            }
        }
        await(what, condition);
    }

    static void awaitMenu(final int state) {
        // MenuScreen.state is a static field, so it is read only together with the scene's class
        // name.
        await("menu state " + state, () -> scene() != null && scene().getClass().getSimpleName().equals("MenuScreen")
                && menuState() == state);
    }

    /** The pause menu and its dialogs, drawn over play. */
    static void awaitPauseMenu(final int state) {
        // The pause is play state 6, and the menu's state names the dialog drawn over it.
        await("pause menu state " + state, () -> playState() == 6 && menuState() == state);
    }

    static void awaitPlay(final int state) {
        await("play state " + state, () -> scene() != null && scene().getClass().getSimpleName().equals("GameState")
                && playState() == state);
    }

    static void awaitScene(final String name) {
        await("scene " + name, () -> scene() != null && scene().getClass().getSimpleName().equals(name));
    }

    /** From the options screen: confirm, and wait for the main menu (cursor on Start). */
    static void toMainMenu() {
        press(LEFT_SOFT);
        awaitMenu(2);
    }

    /** From the main menu (cursor on row 0), opens a row: 0 start ... 5 exit. */
    static void openRow(int row) {
        // Each Down moves one row, so the cursor must start on row 0.
        for (int i = 0; i < row; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Starts a game from the main menu and pays the three charge messages. */
    static void payAndPlay() {
        press(FIRE);
        awaitScene("SendScreen");
        // SENDCOUNT counts down from 3 to 0, one step per confirmed send.
        for (int i = 3; i > 0; i--) {
            final int left = i - 1;
            pressUntil(LEFT_SOFT, "a message sent", () -> integer("SendScreen.SENDCOUNT") == left);
        }
        await("all sent", () -> Boolean.TRUE.equals(get("SendScreen.allSent")));
        press(RIGHT_SOFT);
        awaitPlay(1);
    }

    /** Meets the level's target and runs the clock out, then goes on to the shop. */
    static void winLevel() {
        // The score is raised to the level's target but never lowered.
        int target = ((int[]) get("AnimationTables.targetScores"))[integer(level(), "level")];
        set("GameCanvas.score", Math.max(integer("GameCanvas.score"), target));
        runClockOut();
        // State 4 ends the level, and Fire then moves on to the shop, state 7.
        awaitPlay(4);
        press(FIRE);
        awaitPlay(7);
    }

    /** Pays, then wins the first five levels and stays in the shop after the fifth. */
    static void winFirstFiveLevels() {
        payAndPlay();
        // Four wins, each followed by the next level. The fifth win stays in the shop.
        for (int level = 0; level < 4; level++) {
            winLevel();
            nextLevel();
        }
        winLevel();
    }

    static void runClockOut() {
        // 61 seconds runs one second past the 60-second clock.
        runClock(61);
    }

    static void runClock(int seconds) {
        set("GameState.startTime", ((Long) get("GameState.startTime")) - seconds * 1000L);
    }

    /** Leaves the shop and waits for the next level to be played. */
    static void nextLevel() {
        final int next = integer(level(), "level") + 1;
        press(RIGHT_SOFT);
        // Waits for the next level's index, not just play state 1, since the old level may still
        // be showing.
        await("level " + next, () -> playState() == 1 && level() != null && integer(level(), "level") == next);
        pause(300);
    }

    /** Throws the hook and, once it has gone down to the given depth, puts the item in its way. */
    static void throwAt(Object item, final int depth) {
        await("the hook swinging", () -> integer(hook(), "state") == 1);
        press(DOWN);
        Object hook = hook();
        // Stops either at the depth or when the hook leaves state 2, the throw. The assert tells
        // the two apart.
        until("the hook deep enough", () -> integer(hook, "state") != 2 || integer(hook, "drawY") >= depth);
        assertTrue("the hook came back before reaching depth " + depth, integer(hook, "state") == 2);
        putAtHook(item, 0);
    }

    /** Puts the item at the hook, dx pixels to the side of it. */
    static void putAtHook(Object item, int dx) {
        // Centres the item on the hook's x plus dx, and places it 4 pixels below the hook's y.
        Object hook = hook();
        Object view = get(item, "view");
        set(item, "posX", integer(hook, "drawX") + dx - (Integer) call(view, "getWidth") / 2);
        set(item, "posY", integer(hook, "drawY") + 4);
    }

    static Object item(int type) {
        for (Object t : items()) {
            if (integer(t, "type") == type) {
                return t;
            }
        }
        throw new AssertionError("no item of type " + type);
    }

    /** Shows another screen over the game, then the game again, as the phone does. */
    static void hide() {
        // Making another Displayable current hides the canvas, as an incoming call does. The 400
        // ms gives the game time to react.
        javax.microedition.lcdui.Display.getDisplay(MIDletBridge.getCurrentMIDlet())
                .setCurrent(new javax.microedition.lcdui.Form("call"));
        pause(400);
    }

    static void show() {
        javax.microedition.lcdui.Display.getDisplay(MIDletBridge.getCurrentMIDlet())
                .setCurrent((javax.microedition.lcdui.Displayable) canvas());
        pause(400);
    }

    static boolean musicPlaying() {
        return playing(0);
    }

    /** Whether the sound's player (GameCanvas.musicPaths order) is started. */
    static boolean playing(int sound) {
        Object[] players = (Object[]) get(get("GameCanvas.soundManager"), "players");
        // 400 is Player.STARTED in the Mobile Media API.
        return (Integer) call(players[sound], "getState") == 400;
    }

    static Object level() {
        // The level, its hook ("miner") and its items are looked up again on every call, so they
        // follow scene changes.
        return get(scene(), "levelScene");
    }

    static Object hook() {
        return get(level(), "miner");
    }

    static java.util.Vector<?> items() {
        return (java.util.Vector<?>) get(level(), "items");
    }
}
