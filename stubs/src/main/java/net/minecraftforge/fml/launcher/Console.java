// Stand-in launcher's console: what the host shows the user (chat, drops, particles), printed and kept for the
// line being run.
package net.minecraftforge.fml.launcher;

public final class Console {
    private static final StringBuilder TRANSCRIPT = new StringBuilder();

    private Console() {
    }

    public static synchronized void println(String line) {
        System.out.println(line);
        TRANSCRIPT.append(line).append('\n');
    }

    /** What was shown since the last take. */
    static synchronized String shown() {
        return TRANSCRIPT.toString();
    }

    /** What was shown since the last call. */
    public static synchronized String take() {
        String text = TRANSCRIPT.toString();
        TRANSCRIPT.setLength(0);
        return text;
    }
}
