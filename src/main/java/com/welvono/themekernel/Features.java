/*
 * Parcelable list of Feature objects, written as a count followed by each element's own fields,
 * with no per-element header.
 */
package com.welvono.themekernel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

public class Features implements Parcelable {

	 public static final Parcelable.Creator CREATOR = new FeaturesCreator();	
	 
	 ArrayList features;

	 /**
	  * Reads the count, then that many Feature records in sequence, so a count of 0 yields an
	  * empty list rather than null.
	  */
	 Features( Parcel in ) {
		 int size = in.readInt();
		 features = new ArrayList();
		 
		 for(int ii=0;ii<size;ii++) {
			 Feature fFeature = new Feature(in);
			 features.add(fFeature);
		 }
		 
		 
	 }	
	 
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// A null list is written as count 0, so it is read back as an empty list.
		if(features!=null) {
			dest.writeInt(this.features.size());
			
			for(Iterator it=this.features.iterator();it.hasNext();) {
				Parcelable feature = (Parcelable)it.next();
				feature.writeToParcel(dest,flags);
			}
		}else{
			dest.writeInt(0);
		}
		
	}

}
