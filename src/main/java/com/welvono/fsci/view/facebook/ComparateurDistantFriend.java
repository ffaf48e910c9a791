package com.welvono.fsci.view.facebook;

import java.util.Comparator;

/** Cette classe permet de ranger la liste des FBFriend par ordre de distance décroissante **/
class ComparateurDistantFriend implements Comparator<DistantFriend>
{
	 public int compare(DistantFriend f1, DistantFriend f2) {
		  // Larger dist sorts first; comparing instead of subtracting cannot overflow.
		  return (f1.getDist()>f2.getDist() ? -1 : (f1.getDist()<f2.getDist() ? 1 : 0));
		 }

}
