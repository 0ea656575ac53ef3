package z.hol.loadingstate;

/** Told when the user taps the error state to load again. */
public interface ReloadingListener {

    void onReloadClick();

    void reload();
}
