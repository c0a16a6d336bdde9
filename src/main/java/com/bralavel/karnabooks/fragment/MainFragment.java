/*
 * Home screen that shows a grid of image tiles from app assets and passes each tap, with the
 * tapped view's id, to CheckNetMainFrag. Its toolbar menu opens the store listing or toggles night
 * mode, and that choice is saved in Prefs. When the view is created, initObjects compares the
 * installed version with the minimum and current versions from Prefs and may show a forced or
 * optional update dialog. setImage then sets up the shared ImageLoader before the tiles ask it for
 * images.
 */
package com.bralavel.karnabooks.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bralavel.karnabooks.R;
import com.bralavel.karnabooks.utill.CheckNetMainFrag;
import com.bralavel.karnabooks.utill.Prefs;
import com.labo.kaji.fragmentanimations.PushPullAnimation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class MainFragment extends Fragment implements View.OnClickListener {
    /**
     * Each tile is matched to a layout id in initObjects and to an asset image in setImage. A new
     * tile needs both steps and a click listener.
     */
    ImageView ivTSGrewal, ivDKGoel, ivKeraKannad, ivKeraTamil;
    ImageView ivSyllabus, ivKeraEng;
    ImageView ivKeraSol, ivKeraPrevPap, ivNotes, ivImpQueBank, ivNCERTSol, ivKarnaTelu;

    ImageView imgAds1;

    DisplayImageOptions options;
    ImageLoader imageLoader;

    /**
     * Captured in onCreate and used by setImage to configure the image loader.
     */
    Context mContext;

    Prefs prefs;

    String packLink1;
    String packLink2;
    String baseU;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();
        prefs = new Prefs(getLifecycleActivity());
        // Without this call the fragment would not take part in the options menu, so
        // onCreateOptionsMenu would not run.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mainframent, container, false);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The same push-pull animation plays for enter and exit, with direction 4 and a 500 ms
        // duration. The enter flag picks which half plays.
        return PushPullAnimation.create(4, enter, 500L);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initObjects(view);
        setImage();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from another screen sets the title to "Home" again.
        getLifecycleActivity().setTitle("Home");
    }

    void initObjects(View view) {
        ivTSGrewal = view.findViewById(R.id.ivTSGrewal);
        ivDKGoel = view.findViewById(R.id.ivDKGoel);
        ivKeraKannad = view.findViewById(R.id.ivKeraKannad);
        ivKeraTamil = view.findViewById(R.id.ivKeraTamil);
        ivKarnaTelu = view.findViewById(R.id.ivKarnaTelu);
        ivKeraEng = view.findViewById(R.id.ivKeraEng);
        ivSyllabus = view.findViewById(R.id.ivSyllabus);
        ivKeraSol = view.findViewById(R.id.ivKeraSol);
        ivKeraPrevPap = view.findViewById(R.id.ivKeraPrevPap);
        ivNotes = view.findViewById(R.id.ivNotes);
        ivImpQueBank = view.findViewById(R.id.ivImpQueBank);
        ivNCERTSol = view.findViewById(R.id.ivNCERTSol);
        imgAds1 = view.findViewById(R.id.imgAds1);

        // Every tile, and the ad image too, shares this fragment's onClick, which tells them apart
        // by view id.
        ivTSGrewal.setOnClickListener(this);
        ivDKGoel.setOnClickListener(this);
        ivKeraKannad.setOnClickListener(this);
        ivKeraTamil.setOnClickListener(this);
        ivKeraSol.setOnClickListener(this);
        ivKeraEng.setOnClickListener(this);
        ivSyllabus.setOnClickListener(this);
        ivKeraPrevPap.setOnClickListener(this);
        ivNotes.setOnClickListener(this);
        ivImpQueBank.setOnClickListener(this);
        ivNCERTSol.setOnClickListener(this);
        ivKarnaTelu.setOnClickListener(this);

        imgAds1.setOnClickListener(this);

        // The minimum version is checked first, so an app below both limits sees only the forced
        // dialog. For example, with min 6 and current 8: version 5 is forced, version 7 gets the
        // optional dialog, and version 8 gets none.
        if (prefs.getAppVersion() < prefs.getMinVersion()) {
            showAlertMustUpdateDialog();
        } else if (prefs.getAppVersion() < prefs.getCurVersion()) {
            showAlertUpdateDialog();
        }
    }

    void setImage() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .build();
        // The singleton is set up here, before any displayImage call in this method, using the
        // Context captured in onCreate.
        ImageLoader.getInstance().init(config);

        // Creates display image options for custom display task
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.loading) // resource or drawable
                .showImageForEmptyUri(R.mipmap.noimage) // resource or drawable
                .showImageOnFail(R.mipmap.noimage) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        imageLoader = ImageLoader.getInstance();


        imageLoader.displayImage("assets://2.jpg", ivKeraKannad, options);
        imageLoader.displayImage("assets://4.jpg", ivKeraTamil, options);
        imageLoader.displayImage("assets://1.jpg", ivKarnaTelu, options);
        imageLoader.displayImage("assets://21.jpg", ivSyllabus, options);
        imageLoader.displayImage("assets://5.jpg", ivKeraEng, options);
        imageLoader.displayImage("assets://6.jpg", ivImpQueBank, options);
        imageLoader.displayImage("assets://19.jpg", ivNCERTSol, options);
        imageLoader.displayImage("assets://15.jpg", ivKeraPrevPap, options);
        imageLoader.displayImage("assets://16.jpg", ivNotes, options);
        imageLoader.displayImage("assets://17.jpg", ivTSGrewal, options);
        imageLoader.displayImage("assets://18.jpg", ivDKGoel, options);
        imageLoader.displayImage("assets://3.jpg", ivKeraSol, options);

        //image ads
        imageLoader.displayImage("assets://41.jpg", imgAds1, options);
    }


    // for toolbar
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflates through the host activity's MenuInflater rather than the one passed in, into
        // the same menu.
        getLifecycleActivity().getMenuInflater().inflate(R.menu.opmenu3, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_star) {
            // Opens the store page for this app's own package through a market: URI. This throws
            // if nothing on the device handles that scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getLifecycleActivity().getPackageName())));
        } else if (item.getItemId() == R.id.action_addgroup) {
            // The saved flag decides which way the toggle goes, and the new value is written back
            // before the global mode is applied.
            if (prefs.getNightMode()) {
                prefs.setNightMode(false);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

            } else {
                prefs.setNightMode(true);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
        }
        // The result of the superclass call is returned, so this method does not itself report the
        // item as handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // The view id tells CheckNetMainFrag which tile was tapped. The cast needs the host to be
        // an AppCompatActivity.
        new CheckNetMainFrag(v.getId(), (AppCompatActivity) getLifecycleActivity()).execute();
    }


    void showAlertUpdateDialog() {
        try {
            AlertDialog.Builder builder;
            // Both branches build the same plain builder, so the SDK level makes no difference
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                builder = new AlertDialog.Builder(getLifecycleActivity());
            else
                builder = new AlertDialog.Builder(getLifecycleActivity());

            builder.setTitle("  Update");
            builder.setIcon(R.mipmap.ic_update);
            builder.setMessage("Update available please update app");
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getLifecycleActivity().getPackageName()));
                    startActivity(intent);
                }
            });
            // "Later" only closes the dialog. It shows again the next time initObjects runs while
            // the version is still below the current one.
            builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            // Any exception while building or showing the dialog, such as a missing activity, is
            // swallowed, and then no dialog appears.
            builder.show();
        } catch (Exception e) {

        }
    }

    void showAlertMustUpdateDialog() {
        try {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                builder = new AlertDialog.Builder(getLifecycleActivity());
            else
                builder = new AlertDialog.Builder(getLifecycleActivity());

            builder.setTitle("  Update");
            builder.setIcon(R.mipmap.ic_update);
            builder.setMessage("Please update app");
            // There is no negative button and the dialog cannot be cancelled. Tapping "Update" is
            // the only choice, and it opens the store listing.
            builder.setCancelable(false);
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getLifecycleActivity().getPackageName()));
                    startActivity(intent);
                }
            });

            builder.show();
        } catch (Exception e) {

        }
    }

    /**
     * Returns getActivity(), which is null once the fragment is detached. onClick and the dialog
     * buttons call it.
     */
    FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
