/*
 * Stand-in for the video SDK's TRTCStatistics: the SDK's statistics, of which the code reads
 * nothing.
 */
package com.tencent.trtc;

public class TRTCStatistics {
}
