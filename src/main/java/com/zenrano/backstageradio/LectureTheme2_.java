/*
 * Runs the second playback screen on top of LectureTheme2 by doing its wiring. onCreate first
 * copies the launch intent's extras into fields and fetches system services, then lets the base
 * onCreate run, then sets the layout, which binds every view field, attaches click and volume
 * listeners and finally calls initActivity. Several base methods are overridden so their real work
 * is posted to a Handler on the UI thread, while makeCover is sent to a background executor
 * instead. The nested IntentBuilder_ writes extras under the same keys that injectExtras_ reads,
 * and setIntent rereads them when the intent is replaced.
 */
package com.zenrano.backstageradio;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class LectureTheme2_ extends LectureTheme2
{
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs it,
     * which for an activity is the main thread; every posting override below queues onto it, so
     * those calls reach the base class on the UI thread in the order they were posted, whichever
     * thread made them.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that the extras fields and the system service managers are
        // already set when the base onCreate reads them; with the order swapped the base code
        // would see default values and null managers.
        init_(savedInstanceState);

        super.onCreate(savedInstanceState);

        // The overridden setContentView binds the views and then calls initActivity, so
        // initActivity runs inside onCreate, after the base onCreate has finished.
        setContentView(R.layout.lecturetheme2);
    }

    /**
     * Touches no views, because none exist yet at this point; it needs only getIntent() and
     * getSystemService, both usable before super.onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Expects the current layout to contain these ids: an id the layout lacks leaves its field
     * null, while a view of some other class throws ClassCastException here, before any listener
     * is attached.
     */
    private void afterSetContentView_() {
        btn_zenrano_infos = ((ImageButton) findViewById(R.id.btn_zenrano_infos));
        pochette_layout = ((RelativeLayout) findViewById(R.id.pochette_layout));
        separator1 = findViewById(R.id.separator1);
        background_image = ((RelativeLayout) findViewById(R.id.background_image));
        layout_titrage = ((RelativeLayout) findViewById(R.id.layout_titrage));
        volume = ((SeekBar) findViewById(R.id.volume));
        flux_t2_nologo = ((LinearLayout) findViewById(R.id.flux_t2_nologo));
        flux_t2_logo = ((LinearLayout) findViewById(R.id.flux_t2_logo));
        btn_actions = ((LinearLayout) findViewById(R.id.btn_actions));
        btn_play = ((ImageButton) findViewById(R.id.btn_play));
        loader = ((ProgressBar) findViewById(R.id.loader));
        logo = ((ImageView) findViewById(R.id.logo));
        nomflux = ((TextView) findViewById(R.id.nomflux));
        layout_titre_en_cours = ((LinearLayout) findViewById(R.id.layout_titre_en_cours));
        chargement_cover = findViewById(R.id.chargement_cover);
        artiste = ((TextView) findViewById(R.id.artiste));
        pochetteview = ((RoundedImageView) findViewById(R.id.pochetteview));
        background_color = ((LinearLayout) findViewById(R.id.background_color));
        titre = ((TextView) findViewById(R.id.titre));
        btn_flux = ((ImageView) findViewById(R.id.btn_flux));
        flux_liste = ((ListView) findViewById(R.id.flux_liste));
        logo_menu = ((ImageView) findViewById(R.id.logo_menu));
        background_image_menu = ((RelativeLayout) findViewById(R.id.background_image_menu));
        nomflux = ((TextView) findViewById(R.id.nomflux));
        left_view = ((FrameLayout) findViewById(R.id.left_view));
        logo = ((ImageView) findViewById(R.id.logo));
        background_image_flux = ((RelativeLayout) findViewById(R.id.background_image_flux));
        drawer_layout = ((DrawerLayout) findViewById(R.id.drawer_layout));
        content_frame = ((FrameLayout) findViewById(R.id.content_frame));
        right_view = ((FrameLayout) findViewById(R.id.right_view));
        menu_liste = ((ListView) findViewById(R.id.menu_liste));
        {
            // The null check means a layout without this id simply gets no listener instead of
            // failing.
            View view = findViewById(R.id.btn_play);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // This goes through the overridden btn_play, so the base play handling is
                        // posted and runs after this click callback has returned, not within it.
                        btn_play();
                    }
                }
                );
            }
        }
        {
            View view = findViewById(R.id.btn_zenrano_infos);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        btn_zenrano_infos();
                    }
                }
                );
            }
        }
        {
            // btn_menu and btn_flux_mini are not stored in fields; they are looked up only so they
            // can receive clicks.
            View view = findViewById(R.id.btn_menu);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        btn_menu();
                    }
                }
                );
            }
        }
        {
            View view = findViewById(R.id.btn_flux);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        btn_flux();
                    }
                }
                );
            }
        }
        {
            View view = findViewById(R.id.btn_flux_mini);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        btn_flux_mini();
                    }
                }
                );
            }
        }
        {
            // Same view as the volume field. Only onProgressChanged is forwarded; the fromUser
            // flag is passed along so the handler can tell a user's drag from a setProgress call
            // made in code.
            SeekBar view = ((SeekBar) findViewById(R.id.volume));
            if (view!= null) {
                view.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Unlike the click handlers, this is called directly on the thread
                        // delivering the event, with no posting.
                        onProgressChangeOnSeekBar(seekBar, progress, fromUser);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                }
                );
            }
        }
        // Last step, so initActivity sees every field bound and every listener attached; calling
        // it any earlier would hand it null views.
        initActivity();
    }

    /**
     * Each setContentView variant rebinds after the base call, so loading another layout later
     * re-runs the lookups, the listener attachment and initActivity.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    /**
     * onBackPressed arrived with API level 5, so on older systems the first Back press (repeat
     * count 0) is routed to it by hand, and repeats from a held key (1, 2, …) are ignored. The
     * event is still passed to super in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt()< 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Entry point for launching this screen, for example
     * intent(ctx).nomRadio(name).urlFlux(url).start().
     */
    public static LectureTheme2_.IntentBuilder_ intent(Context context) {
        return new LectureTheme2_.IntentBuilder_(context);
    }

    /**
     * With no extras bundle every field keeps its current value. Each key is read only when
     * present, so a missing key leaves its field unchanged rather than setting it to null.
     */
    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("idonglet")) {
                try {
                    // The value must be stored as an Integer, as the builder's int setter does; a
                    // String under this key fails the cast, is logged, and idonglet stays as it
                    // was.
                    idonglet = ((Integer) extras_.get("idonglet"));
                } catch (ClassCastException e) {
                    // After logging, reading goes on with the next key, so one bad extra does not
                    // stop the rest from being applied.
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("typeTitrage")) {
                try {
                    // cast_ is unchecked and erased, so a value of the wrong type passes through
                    // it and fails only when it is assigned to the typed field, and that
                    // assignment is still inside this try.
                    typeTitrage = cast_(extras_.get("typeTitrage"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("backgroundColor")) {
                try {
                    backgroundColor = cast_(extras_.get("backgroundColor"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("itunesId")) {
                try {
                    itunesId = cast_(extras_.get("itunesId"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("callOption")) {
                try {
                    callOption = cast_(extras_.get("callOption"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("marqueBlancheOption")) {
                try {
                    marqueBlancheOption = cast_(extras_.get("marqueBlancheOption"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("titleLabelColor")) {
                try {
                    titleLabelColor = cast_(extras_.get("titleLabelColor"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("bottomColor")) {
                try {
                    bottomColor = cast_(extras_.get("bottomColor"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("partage")) {
                try {
                    partage = cast_(extras_.get("partage"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("boutonPlay")) {
                try {
                    boutonPlay = cast_(extras_.get("boutonPlay"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("smsNumber")) {
                try {
                    smsNumber = cast_(extras_.get("smsNumber"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("sliderColor")) {
                try {
                    sliderColor = cast_(extras_.get("sliderColor"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("boutonPlayTheme2")) {
                try {
                    boutonPlayTheme2 = cast_(extras_.get("boutonPlayTheme2"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("showBlurredCover")) {
                try {
                    showBlurredCover = cast_(extras_.get("showBlurredCover"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("theme")) {
                try {
                    theme = cast_(extras_.get("theme"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("artistLabelColor")) {
                try {
                    artistLabelColor = cast_(extras_.get("artistLabelColor"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("emailOption")) {
                try {
                    emailOption = cast_(extras_.get("emailOption"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("nomRadio")) {
                try {
                    nomRadio = cast_(extras_.get("nomRadio"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("backgroundappfield")) {
                try {
                    backgroundappfield = cast_(extras_.get("backgroundappfield"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("autoPlay")) {
                try {
                    autoPlay = cast_(extras_.get("autoPlay"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("pochette")) {
                try {
                    pochette = cast_(extras_.get("pochette"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("phoneNumber")) {
                try {
                    phoneNumber = cast_(extras_.get("phoneNumber"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("smsOption")) {
                try {
                    smsOption = cast_(extras_.get("smsOption"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("fondTitrage")) {
                try {
                    fondTitrage = cast_(extras_.get("fondTitrage"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("nomColor")) {
                try {
                    nomColor = cast_(extras_.get("nomColor"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("pochettedefaut")) {
                try {
                    pochettedefaut = cast_(extras_.get("pochettedefaut"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("emailAddress")) {
                try {
                    emailAddress = cast_(extras_.get("emailAddress"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("achatOption")) {
                try {
                    achatOption = cast_(extras_.get("achatOption"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("urlFlux")) {
                try {
                    urlFlux = cast_(extras_.get("urlFlux"));
                } catch (ClassCastException e) {
                    Log.e("LectureTheme2_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    /**
     * Rereading here keeps the fields in step with a replaced intent; it only updates fields and
     * neither rebinds views nor calls initActivity again.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Lets one call shape serve every field type, with T inferred from the assignment target; the
     * method itself checks nothing.
     */
    @SuppressWarnings({
        "unchecked",
        "rawtypes"
    })
    private <T >T cast_(Object object) {
        return ((T) object);
    }

    @Override
    public void enableBtnAchat() {
        // The call returns at once and the base enableBtnAchat runs later on the handler's thread;
        // a RuntimeException there is logged and not thrown to the caller, so callers cannot see
        // that it failed.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LectureTheme2_.super.enableBtnAchat();
                } catch (RuntimeException e) {
                    Log.e("LectureTheme2_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void changeTitreCourant() {
        // Posted calls keep their order, so for example a disableBtnAchat followed by an
        // enableBtnAchat from another thread leaves the button enabled.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LectureTheme2_.super.changeTitreCourant();
                } catch (RuntimeException e) {
                    Log.e("LectureTheme2_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void disableBtnAchat() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LectureTheme2_.super.disableBtnAchat();
                } catch (RuntimeException e) {
                    Log.e("LectureTheme2_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void enableBtnPartage() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LectureTheme2_.super.enableBtnPartage();
                } catch (RuntimeException e) {
                    Log.e("LectureTheme2_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void setCover(final Bitmap bitmapCover, final BitmapDrawable bluredCover) {
        // The parameters are final so the runnable can capture them; the bitmaps are only used
        // when the posted runnable runs, which happens after this call has returned.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LectureTheme2_.super.setCover(bitmapCover, bluredCover);
                } catch (RuntimeException e) {
                    Log.e("LectureTheme2_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void btn_play() {
        // Both the btn_play click listener and any direct caller end up here, so play handling in
        // this class waits its turn in the handler queue.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LectureTheme2_.super.btn_play();
                } catch (RuntimeException e) {
                    Log.e("LectureTheme2_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void disableBtnPartage() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LectureTheme2_.super.disableBtnPartage();
                } catch (RuntimeException e) {
                    Log.e("LectureTheme2_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void makeCover(final boolean moreBlured) {
        // Unlike the other overrides this runs off the UI thread and returns at once, with
        // moreBlured passed through unchanged; view changes made from that work would need to go
        // back through the posting overrides such as setCover.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    LectureTheme2_.super.makeCover(moreBlured);
                } catch (RuntimeException e) {
                    Log.e("LectureTheme2_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * Builds a single Intent aimed at LectureTheme2_. Every setter changes that same intent and
     * returns the builder for chaining, and get returns the live object, so setters called after
     * get still change the intent that was returned.
     */
    public static class IntentBuilder_ {

        private final Intent intent_;

        /**
         * Kept for start and startForResult, which launch from this context.
         */
        private Context context_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, LectureTheme2_.class);
        }

        public Intent get() {
            return intent_;
        }

        public LectureTheme2_.IntentBuilder_ flags(int flags) {
            // setFlags replaces the flags instead of adding to them, so flags(A).flags(B) leaves
            // only B; combine values with | in one call.
            intent_.setFlags(flags);
            return this;
        }

        /**
         * Starting from a context that is not an Activity usually needs FLAG_ACTIVITY_NEW_TASK,
         * set through flags first.
         */
        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // Only an Activity can receive a result. For any other context the fallback starts the
            // screen normally, requestCode is dropped, and no result ever comes back.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        public LectureTheme2_.IntentBuilder_ idonglet(int idonglet) {
            // The int is boxed to an Integer extra, which is the type the Integer cast in
            // injectExtras_ accepts.
            intent_.putExtra("idonglet", idonglet);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ typeTitrage(String typeTitrage) {
            // The key strings here and in injectExtras_ must match exactly; if only one side
            // changes, containsKey fails and the field just keeps its default.
            intent_.putExtra("typeTitrage", typeTitrage);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ backgroundColor(String backgroundColor) {
            intent_.putExtra("backgroundColor", backgroundColor);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ itunesId(String itunesId) {
            intent_.putExtra("itunesId", itunesId);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ callOption(String callOption) {
            intent_.putExtra("callOption", callOption);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ marqueBlancheOption(String marqueBlancheOption) {
            intent_.putExtra("marqueBlancheOption", marqueBlancheOption);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ titleLabelColor(String titleLabelColor) {
            intent_.putExtra("titleLabelColor", titleLabelColor);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ bottomColor(String bottomColor) {
            intent_.putExtra("bottomColor", bottomColor);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ partage(String partage) {
            intent_.putExtra("partage", partage);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ boutonPlay(String boutonPlay) {
            intent_.putExtra("boutonPlay", boutonPlay);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ smsNumber(String smsNumber) {
            intent_.putExtra("smsNumber", smsNumber);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ sliderColor(String sliderColor) {
            intent_.putExtra("sliderColor", sliderColor);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ boutonPlayTheme2(String boutonPlayTheme2) {
            intent_.putExtra("boutonPlayTheme2", boutonPlayTheme2);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ showBlurredCover(String showBlurredCover) {
            intent_.putExtra("showBlurredCover", showBlurredCover);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ theme(String theme) {
            intent_.putExtra("theme", theme);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ artistLabelColor(String artistLabelColor) {
            intent_.putExtra("artistLabelColor", artistLabelColor);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ emailOption(String emailOption) {
            intent_.putExtra("emailOption", emailOption);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ nomRadio(String nomRadio) {
            intent_.putExtra("nomRadio", nomRadio);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ backgroundappfield(String backgroundappfield) {
            intent_.putExtra("backgroundappfield", backgroundappfield);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ autoPlay(String autoPlay) {
            intent_.putExtra("autoPlay", autoPlay);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ pochette(String pochette) {
            intent_.putExtra("pochette", pochette);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ phoneNumber(String phoneNumber) {
            intent_.putExtra("phoneNumber", phoneNumber);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ smsOption(String smsOption) {
            intent_.putExtra("smsOption", smsOption);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ fondTitrage(String fondTitrage) {
            intent_.putExtra("fondTitrage", fondTitrage);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ nomColor(String nomColor) {
            intent_.putExtra("nomColor", nomColor);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ pochettedefaut(String pochettedefaut) {
            intent_.putExtra("pochettedefaut", pochettedefaut);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ emailAddress(String emailAddress) {
            intent_.putExtra("emailAddress", emailAddress);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ achatOption(String achatOption) {
            intent_.putExtra("achatOption", achatOption);
            return this;
        }

        public LectureTheme2_.IntentBuilder_ urlFlux(String urlFlux) {
            // Passing null still stores the key, so injectExtras_ finds it present and sets
            // urlFlux to null.
            intent_.putExtra("urlFlux", urlFlux);
            return this;
        }
    }

}
