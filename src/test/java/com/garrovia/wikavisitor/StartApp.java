package com.garrovia.wikavisitor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import visitorservice.VisitorService;

/**
 * The start (README): starts the visitor web service stand-in, points the app at it, launches
 * MainActivity under Robolectric as the phone would, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        VisitorService service = new VisitorService();
        System.setProperty("visitor.server", service.url());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("Visitor web service stand-in: " + service.url());
            System.out.println("Screen: " + activity.getTitle());
            print(activity.findViewById(android.R.id.content));
        } finally {
            service.stop();
        }
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
