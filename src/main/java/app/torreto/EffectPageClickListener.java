/*
 * Click handler for one tile in the effect list. It stores the tile's position as the selected
 * effect, resets the flip state and the main layout's Y rotation, and then swaps the fragment
 * inside R.id.effect_view for the one that position maps to. Each case builds a new fragment,
 * commits a tagged replace transaction and asks the adapter to rebind its rows, while positions
 * without a case only rebind. The mapping is out of order: position 0 opens TriplePreviewFragment,
 * 25 opens MirrorEffectFragment3, and several tags differ from the position number.
 */
package app.torreto;

import android.app.FragmentTransaction;
import android.view.View;

class EffectPageClickListener implements View.OnClickListener
{
    /**
     * Its screen field gives the listener the fragment manager and the shared selection state.
     */
    final MirrorScreen.EffectChangeAdapter adapter;

    /**
     * Fixed when the listener is created; onClick stores it as selectedEffect before switching.
     */
    final int position;

    EffectPageClickListener(MirrorScreen.EffectChangeAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }


    public void onClick(View view)
    {
        MirrorScreen screen = adapter.screen;
        // Written before the switch, so the switch and any later reader of selectedEffect see the
        // same tile.
        screen.selectedEffect = position;
        screen.flipped = false;
        // 360 degrees faces the same way as 0, so with flipped cleared each newly chosen effect
        // starts from an unrotated layout.
        screen.mainLayout.setRotationY(360F);
        FragmentTransaction fragmenttransaction;
        // adapter.screen is the same object as screen above, so this reads back the position just
        // stored.
        switch(adapter.screen.selectedEffect)
        {

            // Written first, but it still runs only when no case label matches, for example 30 or
            // -1; the current fragment then stays in place.
            default:
            {
                adapter.notifyDataSetChanged();
                break;
            }

            case 25:
            {
                // replace removes whatever fragment sits in effect_view and adds the new one;
                // commit schedules the change rather than running it at once.
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                // Position 25, not 3, selects the fragment tagged Effect_3.
                fragmenttransaction.replace(R.id.effect_view, new MirrorEffectFragment3(), "Effect_3").commit();
                adapter.notifyDataSetChanged();
                break;
            }
            case 2:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                // Position 2 opens the fragment tagged Effect_30, while position 1 below keeps the
                // matching tag Effect_1.
                fragmenttransaction.replace(R.id.effect_view, new MirrorTouchFragment30(), "Effect_30").commit();
                adapter.notifyDataSetChanged();
                break;
            }
            case 1:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new MirrorTouchFragment1(), "Effect_1").commit();
                adapter.notifyDataSetChanged();
                break;
            }
            case 3:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                // Positions 3 and 4 open fragments tagged one higher, Effect_4 and Effect_5.
                fragmenttransaction.replace(R.id.effect_view, new MirrorTouchFragment4(), "Effect_4").commit();
                adapter.notifyDataSetChanged();
                break;
            }


            case 4:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new MirrorTouchFragment5(), "Effect_5").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 0:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                // Position 0 uses the tag Effect_2; Effect_3 belongs to position 25.
                fragmenttransaction.replace(R.id.effect_view, new TriplePreviewFragment(), "Effect_2").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 5:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                // Positions 5 to 11 each open the EffectNFragment numbered one above the position.
                fragmenttransaction.replace(R.id.effect_view, new Effect6Fragment(), "Effect_6").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 6:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new Effect7Fragment(), "Effect_7").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 7:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new Effect8Fragment(), "Effect_8").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 8:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new Effect9Fragment(), "Effect_9").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 9:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new Effect10Fragment(), "Effect_10").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 10:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new Effect11Fragment(), "Effect_11").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 11:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new Effect12Fragment(), "Effect_12").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 24:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                // Position 24 opens Effect13Fragment, because position 12 below is taken by the
                // fragment tagged Effect_29.
                fragmenttransaction.replace(R.id.effect_view, new Effect13Fragment(), "Effect_13").commit();
                adapter.notifyDataSetChanged();
                break;
            }


            case 12:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new MirrorEffectFragment29(), "Effect_29").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 13:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                // Positions 13 to 15 open the four-, nine- and eight-view mirror fragments.
                fragmenttransaction.replace(R.id.effect_view, new Effect14Fragment(), "Effect_14").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 14:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new Effect15Fragment(), "Effect_15").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 15:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new Effect16Fragment(), "Effect_16").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 16:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new Effect17Fragment(), "Effect_17").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 17:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new Effect18Fragment(), "Effect_18").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 18:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                // Positions 18 and 19 open the preview fragments tagged Effect_19 and Effect_20.
                fragmenttransaction.replace(R.id.effect_view, new MultiPreviewFragment(), "Effect_19").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 19:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new FivePreviewFragment(), "Effect_20").commit();
                adapter.notifyDataSetChanged();
                break;
            }


            case 20:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                // Positions 20 to 23 again open the fragment numbered one above the position.
                fragmenttransaction.replace(R.id.effect_view, new Effect21Fragment(), "Effect_21").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 21:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new Effect22Fragment(), "Effect_22").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 22:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new Effect23Fragment(), "Effect_23").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 23:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new Effect24Fragment(), "Effect_24").commit();
                adapter.notifyDataSetChanged();
                break;
            }

            case 26:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                // Position 26 jumps to Effect28Fragment, and 27 to 29 then open Effect25Fragment
                // through Effect27Fragment.
                fragmenttransaction.replace(R.id.effect_view, new Effect28Fragment(), "Effect_28").commit();
                adapter.notifyDataSetChanged();
                break;
            }
            case 27:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new Effect25Fragment(), "Effect_25").commit();
                adapter.notifyDataSetChanged();
                break;
            }
            case 28:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new Effect26Fragment(), "Effect_26").commit();
                adapter.notifyDataSetChanged();
                break;
            }
            case 29:
            {
                fragmenttransaction = adapter.screen.getFragmentManager().beginTransaction();
                fragmenttransaction.replace(R.id.effect_view, new Effect27Fragment(), "Effect_27").commit();
                adapter.notifyDataSetChanged();
                break;
            }


        }

    }
}
