/*
 * Shows a non-cancelable loading dialog with a Lottie animation. The dialog is built once in the
 * constructor; show starts the animation before displaying it, and dismiss cancels it and pauses
 * the animation. Below API 16 nothing is built and every method does nothing.
 */
package app.media;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.photo.beauty.plus.filters.pictures.R;

public class ProgressHelper {

    public AlertDialog.Builder builder;
    public AlertDialog dialog;
    public com.airbnb.lottie.LottieAnimationView animationView;

    public ProgressHelper(Activity activity) {
        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.layout_dialog_loading, null);
            builder.setView(dialogView);
            animationView = dialogView.findViewById(R.id.animation_view);
            animationView.setVisibility(View.VISIBLE);
            animationView.setAnimation("5814-loading.json");
            builder.setCancelable(false);
            dialog = builder.create();
        }
    }

    public void dismiss(){
        if(dialog != null){
            dialog.cancel();
            animationView.pauseAnimation();
        }
    }

    public void setCancelable(boolean value){
        if(builder != null){
            // The dialog was already built in the constructor, so it is changed as well.
            builder.setCancelable(value);
            // The builder check also covers the dialog, since the constructor sets both together.
            dialog.setCancelable(value);
        }
    }

    public void show(){
        if(dialog != null){
            animationView.playAnimation();
            dialog.show();
            // Clearing the window background after show removes the default dialog background, so
            // only the inflated layout draws.
            dialog.getWindow().setBackgroundDrawable(null);
        }
    }

}
