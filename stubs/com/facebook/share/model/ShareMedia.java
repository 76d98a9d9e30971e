// Stand-in for the Facebook SDK's share media base class.
package com.facebook.share.model;

public abstract class ShareMedia {
}
