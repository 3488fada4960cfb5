package app.torreto;

/**
 * The 5 tiles of MirrorTouchFragment1, laid out as effect 8.
 */
public class Effect8Fragment extends MirrorTouchFragment1 {
    public Effect8Fragment() {
        layoutId = R.layout.effect_8;
    }
}
