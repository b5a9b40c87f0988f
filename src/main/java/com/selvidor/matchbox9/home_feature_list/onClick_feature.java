/*
 * Callback that both feature adapters call with the tapped view and its current adapter position.
 */
package com.selvidor.matchbox9.home_feature_list;

import android.view.View;

public interface onClick_feature {

    void onClick(View view, int position);

}
