package app.torreto;

/**
 * The 9 tiles of MirrorTouchFragment30, laid out as effect 18.
 */
public class Effect18Fragment extends MirrorTouchFragment30 {
    public Effect18Fragment() {
        layoutId = R.layout.effect_18;
    }
}
