/*
 * OnlineClassRequest runs it after its toast, once per successful attendance post.
 */
package com.alridex.veda.interfaces;

public interface TeamInterface {

    // Called when the school server confirms the request.
    void onSuccess();
}
