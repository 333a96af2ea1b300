// Stand-in for the vehicle media SDK's event kinds a caller can subscribe to.
package com.inetpsa.pims.vehiclemedia.utils;

public enum SubscriptionEvent {
    BUTTONS, RADIO_STATUS
}
