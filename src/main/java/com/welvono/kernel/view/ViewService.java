/*
 * Creates the single instance on the first getInstance call and returns it afterwards.
 */
package com.welvono.kernel.view;

public class ViewService {

    private static ViewService instance;


    public static ViewService getInstance() {
        if (instance == null) {
            instance = new ViewService();
        }
        return instance;
    }

}
