// Stand-in for the ad network's slot type, which is not rebuilt here (see README).
package com.mivorio.dev697128.app783829.ads;

/**
 * Where on a screen a banner goes.
 */
public enum AdSlot
{
    CONTENT
}
