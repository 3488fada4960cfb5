package app.torreto;

/**
 * The 3 tiles of TriplePreviewFragment, laid out as effect 12.
 */
public class Effect12Fragment extends TriplePreviewFragment {
    public Effect12Fragment() {
        layoutId = R.layout.effect_12;
    }
}
