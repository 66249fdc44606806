package unnamed;

import javax.microedition.rms.RecordStore;

// 保存游戏进度的类
public final class SaveData {
    private static RecordStore store;  // 保存记录的对象

    public static void saveProgress() {
        // 保存关卡进度
        try {
            // Progress is written only when levelIndex+1 is a multiple of 5, i.e. on every fifth
            // index (4, 9, 14...); all other calls return without touching storage.
            if (((GameCanvas.levelIndex + 1) % 5) != 0)
                return;

            // One score slot per block of five levels, rounded up: level 1..5 gives 1, level 6
            // gives 2.
            int num = (GameCanvas.level+4) / 5;
            // One leading int for the level plus one int per slot, 4 bytes each; num 2 gives 12
            // bytes.
            int byteSum = ((num + 1) * 4);

            // The old record stays until setRecord below replaces it, at the new size, so a
            // failed save keeps the previous progress.
            store = RecordStore.openRecordStore("age", true);
            int[] tempScores = new int[num];
            // Copies savedScores.length entries into a buffer of size num, so savedScores must not
            // be longer than num here.
            System.arraycopy(GameCanvas.savedScores, 0, tempScores, 0, GameCanvas.savedScores.length);

            GameCanvas.savedScores = null;
            GameCanvas.savedScores = new int[num];

            System.arraycopy(tempScores, 0, GameCanvas.savedScores, 0, tempScores.length);
            byte[] bs = new byte[byteSum];

            byte[] ps = null;
            ps = intToBytes(GameCanvas.level);
            System.arraycopy(ps, 0, bs, 0, 4);

            // Only the first num-1 scores are copied from the array; the slot for the current block
            // is written below from score.
            for (int i = 0; i < num - 1; i++) {
                ps = intToBytes(GameCanvas.savedScores[i]);
                System.arraycopy(ps, 0, bs, (1 + i) * 4, 4);
            }

            GameCanvas.savedScores[(GameCanvas.levelIndex + 1) / 5] = GameCanvas.score;
            ps = intToBytes(GameCanvas.score);
            // Byte offset skips the 4-byte level header; levelIndex 4 writes slot 1 at offset 8.
            System.arraycopy(ps, 0, bs, (((GameCanvas.levelIndex + 1) / 5 + 1) * 4), 4);

            // setRecord needs record id 1 to exist, so an empty store gets a placeholder record
            // first.
            if (store.getNumRecords() < 1)
                store.addRecord(null, 0, 0);

            store.setRecord(1, bs, 0, bs.length);
            store.closeRecordStore();
            store = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the level, then one score per five-level block; with no record, savedScores becomes a
     * single zero entry and level keeps its value.
     */
    public static final void loadProgress() {
        try {
            byte[] result = null;

            // 打开保存记录
            store = RecordStore.openRecordStore("age", true);

            if (store == null)  // 如果没有保存记录，从第一关开始
            {
                GameCanvas.level = 1;
                return;
            }

            if (store != null && store.getNumRecords() >= 1) {
                result = store.getRecord(1);
                GameCanvas.level = bytesToInt(result, 0);

                // Same slot count as when saving, so the record must hold at least (count+1)*4
                // bytes.
                int count= (GameCanvas.level + 4)/5;
                GameCanvas.savedScores = new int[count];

                for (int i = 0; i < count; i++)
                    GameCanvas.savedScores[i] = bytesToInt(result, 4 * (i + 1));
            } else {
                GameCanvas.savedScores = new int[1];
                GameCanvas.savedScores[0] = 0;
            }

            store.closeRecordStore();
            store = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 整型转字节数组(4个字节)
    private static byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        // Big-endian: highest byte first.
        b[0] = (byte) (0xff & (n >> 24));
        b[1] = (byte) (0xff & (n >> 16));
        b[2] = (byte) (0xff & (n >> 8));
        b[3] = (byte) (0xff & n >> 0);
        return b;
    }

    // 字节数组(4个字节)转整型
    private static int bytesToInt(byte[] b, int offset) {
        int result = 0;

        // Masks drop the sign extension of each byte so negative bytes do not corrupt higher bits.
        result += ((b[0 + offset] << 24) & 0xff000000);
        result += ((b[1 + offset] << 16) & 0xff0000);
        result += ((b[2 + offset] << 8) & 0xff00);
        result += ((b[3 + offset] << 0) & 0xff);

        return result;
    }
}
