package app.torreto;

/**
 * The 3 tiles of TriplePreviewFragment, laid out as effect 7.
 */
public class Effect7Fragment extends TriplePreviewFragment {
    public Effect7Fragment() {
        layoutId = R.layout.effect_7;
    }
}
