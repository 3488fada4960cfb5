package app.torreto;

/**
 * The 6 tiles of MirrorEffectFragment3, laid out as effect 25.
 */
public class Effect25Fragment extends MirrorEffectFragment3 {
    public Effect25Fragment() {
        layoutId = R.layout.effect_25;
    }
}
