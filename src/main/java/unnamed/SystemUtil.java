/*
 * Small runtime helpers: a garbage-collection pass that yields and briefly sleeps, a sleep that
 * swallows interrupts, and a loader that reads a whole resource into bytes or a String.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

public final class SystemUtil {
    public static final void collectGarbage() {
        System.gc();
        Thread.yield();
        sleep(10L);
    }

    public static final void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads in 64-byte chunks. The stream is looked up through ByteArrayOutputStream's class, so a
     * path without a leading slash resolves relative to that class's package. Any failure is
     * printed and yields null.
     */
    private static byte[] readResource(String resourcePath) {
        int bufferSize = 64;
        byte[] data = null;
        byte[] buffer = new byte[bufferSize];

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataInputStream dis = new DataInputStream(
                byteArrayOutputStream.getClass().getResourceAsStream(resourcePath)
            );
            int bytesRead;
            while ((bytesRead = dis.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }

            data = byteArrayOutputStream.toByteArray();
            dis.close();
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public static String readResourceText(String path) {
        byte[] data = readResource(path);
        return new String(data);
    }
}
