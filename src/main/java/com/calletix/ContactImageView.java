/*
 * ImageView that carries a contact's people ID as a string, set and read through the public field
 * or its accessors; the three constructors only forward to the matching ImageView constructors.
 */
package com.calletix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ContactImageView extends ImageView {
    public String peopleId ;

    public ContactImageView(Context context) {
        super( context);
    }

    public ContactImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public String getPeopleId() {
		return peopleId;
	}

	public void setPeopleId(String peopleId) {
		this.peopleId = peopleId;
	}



}
