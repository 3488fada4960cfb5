package app.torreto;

/**
 * The 6 tiles of MirrorEffectFragment3, laid out as effect 13.
 */
public class Effect13Fragment extends MirrorEffectFragment3 {
    public Effect13Fragment() {
        layoutId = R.layout.effect_13;
    }
}
