/*
 * Full-screen dialog for stepping through four maps with next and previous buttons. For maps 1 to
 * 3 it shows a lock when nothing has been purchased. On select it either stores the map in
 * preferences and starts the game activity, or starts the billing activity. onCreateDialog loads
 * the four backgrounds, builds the dialog, lays out its views and shows the current index. Each
 * button path that closes the dialog also recycles those bitmaps, so they are loaded again only
 * when onCreateDialog runs again. Selection and back presses are logged as FlurryAgent events.
 */
package app.core;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbelix.airtrafficcontrol.R;
import com.elbelix.airtrafficcontrol_30951887.AirControl;
import com.elbelix.airtrafficcontrol_30951887.MyBillingActivity;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * Full-screen dialog for choosing a map. Locked maps lead to the billing
 * screen.
 */
public class MapSelectionDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Created in onCreateDialog; initViews and showMap both read views from it, so they must run
     * after it is assigned.
     */
    private Dialog dialog;
    private Button nextButton, prevButton, selectButton, backButton;
    /**
     * Loaded in onCreateDialog, shown by showMap, and recycled and set to null in recycleBitmaps.
     */
    private BitmapDrawable greenFieldBackground, townHallBackground, oceanBackground,
            desertBackground;

    private RelativeLayout mapLayout;
    private ImageView mapNameImage, lockIcon;
    private TextView mapNameLabel;
    private SoundPlayer soundManager;
    /**
     * Range 0..3, wrapping at both ends. Index 0 is always available; 1–3 need isPurchased().
     */
    private int mapIndex;
    /**
     * Supplies isPurchased for the lock state and the destination choice, and receives the chosen
     * map name through setMap.
     */
    private GamePrefs gamePrefs;

    public MapSelectionDialog() {
        soundManager = SoundPlayer.getInstance(getActivity());
        gamePrefs = GamePrefs.getInstance(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        /* The dialog cannot be cancelled; it is closed through its buttons. */
        setCancelable(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        /* Pre-load map bitmaps. */
        greenFieldBackground = new BitmapDrawable(BitmapUtils.loadBitmap(getActivity(),
                R.drawable.map1, true));
        townHallBackground = new BitmapDrawable(BitmapUtils.loadBitmap(getActivity(), R.drawable.map2,
                true));
        oceanBackground = new BitmapDrawable(BitmapUtils.loadBitmap(getActivity(), R.drawable.map3,
                true));
        desertBackground = new BitmapDrawable(BitmapUtils.loadBitmap(getActivity(), R.drawable.map4,
                true));

        // The title feature must be requested before initViews sets the content view, since the
        // platform rejects window-feature requests after content is set.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
        // A new fragment starts with mapIndex 0, so the first map shown is Green Field with no
        // lock.
        showMap(mapIndex);
        return dialog;
    }

    public void initViews() {
        // The layout must be inflated before any of the findViewById lookups below can find their
        // views.
        dialog.setContentView(R.layout.map_screen);

        mapLayout = (RelativeLayout) dialog.findViewById(R.id.map_layout);

        mapNameImage = (ImageView) dialog.findViewById(R.id.imgViewMapName);
        mapNameImage.setBackgroundDrawable(new BitmapDrawable(BitmapUtils.loadBitmap(getActivity(),
                R.drawable.map_name_label, false)));
        // The arguments are left, top, right and bottom margins, then width and height, all in
        // design units. Here the name image is 494 by 111 units, with a right margin of 786 and a
        // bottom margin of 656.
        layoutView(mapNameImage, 0, 0, 786, 656, 494, 111);

        mapNameLabel = (TextView) dialog.findViewById(R.id.lblMapName);
        // The label has the same size and right and bottom margins as the image, with an added
        // left offset of 85 and top offset of 34, so it sits over the image.
        layoutView(mapNameLabel, 85, 34, 786, 656, 494, 111);

        nextButton = (Button) dialog.findViewById(R.id.btnNext);
        nextButton.setTextSize(10.0F);
        nextButton.setOnClickListener(this);
        nextButton.setBackgroundDrawable(BitmapUtils.loadStateDrawable(R.drawable.button_focus_next,
                R.drawable.button_nonfocus_next, getActivity()));
        layoutView(nextButton, 1126, 296, 0, 280, 155, 193);

        prevButton = (Button) dialog.findViewById(R.id.btnPrev);
        prevButton.setTextSize(10.0F);
        prevButton.setOnClickListener(this);
        prevButton.setBackgroundDrawable(BitmapUtils.loadStateDrawable(R.drawable.button_focus_prev,
                R.drawable.button_nonfocus_prev, getActivity()));
        layoutView(prevButton, 0, 298, 1122, 282, 155, 193);

        selectButton = (Button) dialog.findViewById(R.id.btnSelect);
        selectButton.setTextSize(10.0F);
        selectButton.setOnClickListener(this);
        layoutView(selectButton, 1025, 658, 0, 0, 255, 113);
        selectButton.setBackgroundDrawable(new BitmapDrawable(BitmapUtils.loadBitmap(getActivity(),
                R.drawable.button_map_popup2, false)));

        backButton = (Button) dialog.findViewById(R.id.btnBack);
        backButton.setTextSize(10.0F);
        backButton.setOnClickListener(this);
        layoutView(backButton, 0, 658, 990, 0, 255, 113);
        backButton.setBackgroundDrawable(new BitmapDrawable(BitmapUtils.loadBitmap(getActivity(),
                R.drawable.button_map_popup, false)));

        lockIcon = (ImageView) dialog.findViewById(R.id.imglblLock);
        layoutView(lockIcon, 400, 400, 348, 226, 532, 142);
    }

    /* Sizes and margins are given in design units and scaled to the screen. */
    private void layoutView(View view, int l, int t, int r, int b, int w, int h) {
        // The scaled sizes and margins are cast to int, which truncates fractions; a scaled width
        // of 155.8 becomes 155 pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) ScreenConfig.scaleWidth(w), (int) ScreenConfig.scaleHeight(h));
        params.setMargins((int) ScreenConfig.scaleWidth(l), (int) ScreenConfig.scaleHeight(t),
                (int) ScreenConfig.scaleWidth(r), (int) ScreenConfig.scaleHeight(b));
        view.setLayoutParams(params);
    }

    @Override
    public void onClick(View clickedButton) {
        switch (clickedButton.getId()) {

            case R.id.btnPrev:
                soundManager.playMenuOption();
                // This wraps backwards: at 0 the index is set to 4 and then decremented to 3,
                // while 2 simply becomes 1.
                mapIndex = mapIndex == 0 ? 4 : mapIndex;
                mapIndex--;
                showMap(mapIndex);
                break;

            case R.id.btnBack:
                FlurryAgent.logEvent("map_selection_back");
                soundManager.playMenuOption();
                // Closing also recycles the four backgrounds, so a dialog closed this way cannot
                // show a map again without a new onCreateDialog.
                dismiss();
                recycleBitmaps();
                break;

            case R.id.btnSelect:
                soundManager.playMenuOption();
                // Index 0 is handled here without a purchase check; indexes 1 to 3 go through
                // selectMap, which checks isPurchased.
                switch (mapIndex) {
                    case 0:
                        /* The first map is always available. */
                        HashMap<String, String> mapParams = new HashMap<String, String>();
                        mapParams.put("map_name", "Green field");
                        mapParams.put("mapIsLocked", "false");
                        FlurryAgent.logEvent("map_selection", mapParams);
                        // The stored preference value is the lowercase "green field", which
                        // differs from both the displayed label and the analytics name.
                        gamePrefs.setMap("green field");
                        dismiss();
                        recycleBitmaps();
                        startActivity(new Intent(getActivity(), AirControl.class));
                        break;

                    default:
                        selectMap();
                        break;
                }
                break;

            case R.id.btnNext:
                soundManager.playMenuOption();
                // This wraps forwards: at 3 the index is set to -1 and then incremented to 0,
                // while 1 simply becomes 2.
                mapIndex = mapIndex == 3 ? -1 : mapIndex;
                mapIndex++;
                showMap(mapIndex);
                break;
        }

    }

    /**
     * Case 0 sets the select text and hides the lock directly, while cases 1 to 3 use
     * updateLockState. An index outside 0 to 3 changes nothing.
     */
    private void showMap(int mapId) {
        switch (mapId) {
            case 0:
                selectButton.setText(getActivity().getString(R.string.select));
                mapLayout.setBackgroundDrawable(greenFieldBackground);
                mapNameLabel.setText("Green Field");
                lockIcon.setVisibility(View.INVISIBLE);
                break;

            case 1:
                updateLockState();
                mapLayout.setBackgroundDrawable(townHallBackground);
                mapNameLabel.setText("Town Hall");
                break;

            case 2:
                updateLockState();
                mapLayout.setBackgroundDrawable(oceanBackground);
                mapNameLabel.setText("Ocean");
                break;

            case 3:
                updateLockState();
                mapLayout.setBackgroundDrawable(desertBackground);
                mapNameLabel.setText("Desert");
                break;

        }
    }

    /**
     * Requires all four drawables to be non-null; after one call they are null, so a second call
     * before reloading throws NullPointerException.
     */
    private void recycleBitmaps() {
        greenFieldBackground.getBitmap().recycle();
        greenFieldBackground = null;
        townHallBackground.getBitmap().recycle();
        townHallBackground = null;
        oceanBackground.getBitmap().recycle();
        oceanBackground = null;
        desertBackground.getBitmap().recycle();
        desertBackground = null;
    }

    /**
     * When nothing is purchased, this decodes the lock bitmap again on every call and changes the
     * select text to the buy label.
     */
    private void updateLockState() {
        if (!gamePrefs.isPurchased()) {
            lockIcon.setVisibility(View.VISIBLE);
            lockIcon.setBackgroundDrawable(new BitmapDrawable(BitmapUtils.loadBitmap(getActivity(),
                    R.drawable.lock, false)));

            selectButton.setText(getActivity().getString(R.string.buy_pro));
        } else {
            lockIcon.setVisibility(View.INVISIBLE);
            selectButton.setText(getActivity().getString(R.string.select));
        }
    }

    /*
     * Select map base on index. Start main activity if unlocked else start
     * billing activity to handle payment.
     */
    private void selectMap() {
        HashMap<String, String> mapParams = new HashMap<String, String>();
        // The three cases differ only in names: a locked choice is logged with mapIsLocked true
        // and leaves the stored map unchanged.
        switch (mapIndex) {
            case 1:
                if (gamePrefs.isPurchased()) {
                    mapParams.put("map_name", "Town hall");
                    mapParams.put("mapIsLocked", "false");
                    FlurryAgent.logEvent("map_selection", mapParams);
                    gamePrefs.setMap("town hall");
                } else {
                    mapParams.put("map_name", "Town hall");
                    mapParams.put("mapIsLocked", "true");
                    FlurryAgent.logEvent("map_selection", mapParams);
                }
                break;

            case 2:
                if (gamePrefs.isPurchased()) {
                    mapParams.put("map_name", "OCEAN");
                    mapParams.put("mapIsLocked", "false");
                    FlurryAgent.logEvent("map_selection", mapParams);
                    gamePrefs.setMap("ocean");
                } else {
                    mapParams.put("map_name", "OCEAN");
                    mapParams.put("mapIsLocked", "true");
                    FlurryAgent.logEvent("map_selection", mapParams);
                }
                break;

            case 3:
                if (gamePrefs.isPurchased()) {
                    mapParams.put("map_name", "Desert");
                    mapParams.put("mapIsLocked", "false");
                    FlurryAgent.logEvent("map_selection", mapParams);
                    gamePrefs.setMap("desert");
                } else {
                    mapParams.put("map_name", "Desert");
                    mapParams.put("mapIsLocked", "true");
                    FlurryAgent.logEvent("map_selection", mapParams);
                }
                break;
        }
        dismiss();
        recycleBitmaps();

        Intent intent = null;
        // isPurchased is checked again here. Since maps 1 to 3 are locked exactly when it is
        // false, an unpurchased selection always opens billing and a purchased one opens the game.
        if (gamePrefs.isPurchased()) {
            intent = new Intent(getActivity(), AirControl.class);
        } else {
            intent = new Intent(getActivity(), MyBillingActivity.class);
        }
        startActivity(intent);

    }

}
