package z.hol.loadingstate;

/** What a {@link z.hol.loadingstate.view.SimpleViewWithLoadingState} shows. */
public enum LoadState {
    LOADING, DATA, EMPTY, ERROR
}
