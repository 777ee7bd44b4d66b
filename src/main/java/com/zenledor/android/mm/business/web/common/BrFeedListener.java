/*
 * Callbacks reporting a feed ad shown or failed, tagged by brand string.
 */
package com.zenledor.android.mm.business.web.common;

public interface BrFeedListener {

    void brFeedExpose(String brand);

    void brFeedFailed(String brand);

}
