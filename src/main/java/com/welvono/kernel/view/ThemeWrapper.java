/*
 * Adapts any object to AbstractTheme through reflection, so the target needs only public methods
 * with the expected names and signatures, not this interface. The constructor resolves all nine
 * methods once; each interface method then invokes its Method on the target, prints the stack
 * trace of any failure and returns a fallback instead of throwing.
 */
package com.welvono.kernel.view;

import android.view.View;

import com.welvono.themekernel.AbstractTheme;

import java.lang.reflect.Method;

public class ThemeWrapper implements AbstractTheme {

    private Object target;
    private Method incomingCallViewMethod;
    private Method outgoingCallViewMethod;
    private Method incomingMessageViewMethod;
    private Method missedCallsViewMethod;
    private Method onCallAnsweredMethod;
    private Method adPositionMethod;
    private Method showFeatureBarMethod;
    private Method onUpdateMissedCallsViewMethod;
    private Method onSurfaceChangedMethod;

    /**
     * getMethod finds public methods, inherited ones included; if any of the nine is missing the
     * constructor throws NoSuchMethodException and no wrapper is created, so an incomplete theme
     * is rejected up front.
     */
    public ThemeWrapper(Object target) throws NoSuchMethodException {
        this.target = target;
        final Class<?> aClass = this.target.getClass();
        incomingCallViewMethod = aClass.getMethod("getIncomingCallView");
        outgoingCallViewMethod = aClass.getMethod("getOutgoingCallView");
        incomingMessageViewMethod = aClass.getMethod("getIncomingMessageView");
        missedCallsViewMethod = aClass.getMethod("getMissedCallsView");
        onCallAnsweredMethod = aClass.getMethod("onCallAnswered");
        onUpdateMissedCallsViewMethod = aClass.getMethod("onUpdateMissedCallsView");
        onSurfaceChangedMethod = aClass.getMethod("onSurfaceChanged", int.class, int.class);

        showFeatureBarMethod = aClass.getMethod("showFeatureBar");
        adPositionMethod = aClass.getMethod("getAdPosition");
    }

    @Override
    public final View createIncomingView() {
        View view = null;
        try {
            // A failure inside the theme, a return value that is not a View, or a null result all
            // end with null being returned.
            view = (View) incomingCallViewMethod.invoke(target);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public final View createOutgoingView() {
        View view = null;
        try {
            view = (View) outgoingCallViewMethod.invoke(target);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public final View createIncomingMessageView() {
        View view = null;
        try {
            view = (View) incomingMessageViewMethod.invoke(target);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public final void onCallAnswered() {
        try {
            onCallAnsweredMethod.invoke(target);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final View createMissedCallView() {
        View view = null;
        try {
            view = (View) missedCallsViewMethod.invoke(target);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    @Override
    public final int getAdPosition() {
        // -1 is the fallback when the call fails; a null Integer from the theme throws during
        // unboxing inside the try and also leaves -1.
        int i = -1;
        try {
            i = (Integer) adPositionMethod.invoke(target);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return i;
    }

    @Override
    public final boolean shouldShowFeatureBar() {
        // False is returned when the call fails, the result is not a Boolean, or the theme returns
        // null.
        boolean b = false;
        try {
            b = (Boolean) showFeatureBarMethod.invoke(target);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    @Override
    public final void updateMissedCalls() {
        try {
            onUpdateMissedCallsViewMethod.invoke(target);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void onSurfaceChanged(int width, int height) {
        try {
            // The two ints are boxed into the argument array that invoke passes to the target's
            // (int, int) method.
            onSurfaceChangedMethod.invoke(target, width, height);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
