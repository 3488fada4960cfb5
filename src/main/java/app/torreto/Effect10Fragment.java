package app.torreto;

/**
 * The 9 tiles of MirrorTouchFragment30, laid out as effect 10.
 */
public class Effect10Fragment extends MirrorTouchFragment30 {
    public Effect10Fragment() {
        layoutId = R.layout.effect_10;
    }
}
