/*
 * Keeps the settings and the save data in the phone's record store: one store, whose record 1
 * holds the settings (GameState.saveState) and record 2 the save data, the carousels' choices
 * followed by the slot select's pick. init reads the settings back before the first screen exists;
 * load reads the save data back and sets loaded.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Record store access for the settings and the save data.
 */
public final class SaveManager
{
    static final int SETTINGS = 1;
    private static final int SAVE_DATA = 2;

    /**
     * Set once load has run.
     */
    public static boolean loaded;

    /**
     * Reads the stored settings; with nothing stored they stay as GameState starts them.
     */
    public static void init() {
        final byte[] data = read(SETTINGS);
        if (data != null) { GameState.soundEnabled = data[0] != 0; }
    }

    public static void load() {
        final byte[] data = read(SAVE_DATA);
        if (data != null) {
            System.arraycopy(data, 0, GameState.savedChoices, 0, GameState.savedChoices.length);
            GameState.lastChoice = data[GameState.savedChoices.length];
        }
        loaded = true;
    }

    public static void save() {
        final byte[] data = new byte[GameState.savedChoices.length + 1];
        System.arraycopy(GameState.savedChoices, 0, data, 0, GameState.savedChoices.length);
        data[GameState.savedChoices.length] = GameState.lastChoice;
        write(SAVE_DATA, data);
    }

    static void write(final int recordId, final byte[] data) {
        try {
            final RecordStore store = open();
            store.setRecord(recordId, data, 0, data.length);
            store.closeRecordStore();
        } catch (final RecordStoreException e) { e.printStackTrace(); }
    }

    /**
     * The record's bytes, or null while it was never written.
     */
    private static byte[] read(final int recordId) {
        try {
            final RecordStore store = open();
            final byte[] data = store.getRecord(recordId);
            store.closeRecordStore();
            return data;
        } catch (final RecordStoreException e) { e.printStackTrace(); return null; }
    }

    private static RecordStore open() throws RecordStoreException {
        final RecordStore store = RecordStore.openRecordStore("game", true);
        // A new store gets both records, empty until written.
        while (store.getNextRecordID() <= SAVE_DATA) { store.addRecord(null, 0, 0); }
        return store;
    }
}
