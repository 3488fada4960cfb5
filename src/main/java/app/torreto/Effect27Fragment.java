package app.torreto;

/**
 * The 3 tiles of TriplePreviewFragment, laid out as effect 27.
 */
public class Effect27Fragment extends TriplePreviewFragment {
    public Effect27Fragment() {
        layoutId = R.layout.effect_27;
    }
}
