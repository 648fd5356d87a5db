/*
 * Holds billing constants and the set of activity classes that belong to the complete version.
 * isCompleteActivity answers membership by exact runtime class, for either an activity instance or
 * a class. isGooglePlaySupported reports whether Google Play services are available on the device,
 * turning errors into false.
 */
package com.braririx.companion.billing.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.braririx.companion.contractions.Contractions;
import com.braririx.companion.contractions.ContractionsInfo;
import com.braririx.companion.contractions.ContractionsSummary;
import com.braririx.companion.kicks.Kicks;
import com.braririx.companion.kicks.KicksInfo;
import com.braririx.companion.main.MainGrid16;
import com.braririx.companion.names.AddEditName;
import com.braririx.companion.names.NameDetail;
import com.braririx.companion.names.Names;
import com.braririx.companion.nutrition.Nutrition;
import com.braririx.companion.nutrition.NutritionInfo;
import com.braririx.companion.nutrition.NutritionList;
import com.braririx.companion.nutrition.RecipesList;
import com.braririx.companion.nutrition.caloriecounter.AddFavorite;
import com.braririx.companion.nutrition.caloriecounter.CalorieCounter;
import com.braririx.companion.nutrition.caloriecounter.CalorieCounterAll;
import com.braririx.companion.nutrition.caloriecounter.CalorieCounterFavs;
import com.braririx.companion.nutrition.caloriecounter.CalorieCounterHelp;
import com.braririx.companion.nutrition.caloriecounter.CalorieCounterNew;
import com.braririx.companion.nutrition.caloriecounter.CalorieCounterToday;
import com.braririx.companion.social.Social;
import com.braririx.companion.weight.Graph;
import com.braririx.companion.weight.Weight;
import com.braririx.companion.weight.WeightHelp;
import com.braririx.companion.wellness.Acupressure;
import com.braririx.companion.wellness.AcupressureDetail;
import com.braririx.companion.wellness.AcupressurePointDetail;
import com.braririx.companion.wellness.PrenatalYoga;
import com.braririx.companion.wellness.PrenatalYogaInfo;
import com.braririx.companion.wellness.PrenatalYogaInstructions;
import com.braririx.companion.wellness.PrenatalYogaPosition;
import com.braririx.companion.wellness.Wellness;

import java.util.HashMap;

public class PregnancyCompanionBillingUtils {
	//TEST ONLY
	public static final boolean FORCE_COMPLETE_VERSION = false;	
	public static final boolean DEBUG_BILLING = false;
	public static final String BILLING_TAG = "billing";
	
	/**
	 * Product identifier string used for the complete-version purchase.
	 */
	public static final String COMPLETE_VERSION_SKU = "full_version";
    //this one is for PROD
    public static final String base64EncodedPublicKey = 
    		"YOUR_BASE64_ENCODED_PUBLIC_KEY";

	//all activities that not free
	private static final HashMap<Class<? extends Activity>, Boolean> COPMPLETE_ACTIVITY_HASH = new HashMap<Class<? extends Activity>, Boolean>();

	int pk = 0;

	static {
		// Every value stored is true; callers only test whether a key is present. Adding a screen
		// to the paid set needs only one more put here.
		COPMPLETE_ACTIVITY_HASH.put(MainGrid16.class, true);
		
		//Nutrition
		COPMPLETE_ACTIVITY_HASH.put(Nutrition.class, true);
		COPMPLETE_ACTIVITY_HASH.put(NutritionInfo.class, true);
		COPMPLETE_ACTIVITY_HASH.put(NutritionList.class, true);
		COPMPLETE_ACTIVITY_HASH.put(RecipesList.class, true);
		
		//Calorie Counter
		COPMPLETE_ACTIVITY_HASH.put(AddFavorite.class, true);
		COPMPLETE_ACTIVITY_HASH.put(CalorieCounter.class, true);
		COPMPLETE_ACTIVITY_HASH.put(CalorieCounterAll.class, true);
		COPMPLETE_ACTIVITY_HASH.put(CalorieCounterFavs.class, true);
		COPMPLETE_ACTIVITY_HASH.put(CalorieCounterHelp.class, true);
		COPMPLETE_ACTIVITY_HASH.put(CalorieCounterNew.class, true);
		COPMPLETE_ACTIVITY_HASH.put(CalorieCounterToday.class, true);
		
		//Weight
		COPMPLETE_ACTIVITY_HASH.put(Weight.class, true);
		COPMPLETE_ACTIVITY_HASH.put(WeightHelp.class, true);
		COPMPLETE_ACTIVITY_HASH.put(Graph.class, true);
		
		//Names
		COPMPLETE_ACTIVITY_HASH.put(Names.class, true);
		COPMPLETE_ACTIVITY_HASH.put(AddEditName.class, true);
		COPMPLETE_ACTIVITY_HASH.put(NameDetail.class, true);
		
		//Kicks
		COPMPLETE_ACTIVITY_HASH.put(Kicks.class, true);
		COPMPLETE_ACTIVITY_HASH.put(KicksInfo.class, true);
		
		//Contractions
		COPMPLETE_ACTIVITY_HASH.put(Contractions.class, true);
		COPMPLETE_ACTIVITY_HASH.put(ContractionsInfo.class, true);
		COPMPLETE_ACTIVITY_HASH.put(ContractionsSummary.class, true);
		
		//Wellness
		COPMPLETE_ACTIVITY_HASH.put(Wellness.class, true);
		COPMPLETE_ACTIVITY_HASH.put(Acupressure.class, true);
		COPMPLETE_ACTIVITY_HASH.put(AcupressureDetail.class, true);
		COPMPLETE_ACTIVITY_HASH.put(AcupressurePointDetail.class, true);
		COPMPLETE_ACTIVITY_HASH.put(PrenatalYoga.class, true);
		COPMPLETE_ACTIVITY_HASH.put(PrenatalYogaInfo.class, true);
		COPMPLETE_ACTIVITY_HASH.put(PrenatalYogaInstructions.class, true);
		COPMPLETE_ACTIVITY_HASH.put(PrenatalYogaPosition.class, true);
		
		//Social
		COPMPLETE_ACTIVITY_HASH.put(Social.class, true);
	}
	
	
	/**
	 * Null yields false. Matching uses getClass(), so a subclass of a listed activity is not
	 * treated as complete unless it is listed itself.
	 */
	public static boolean isCompleteActivity(Activity activity) {
		if (activity == null) return false;
		return COPMPLETE_ACTIVITY_HASH.containsKey(activity.getClass());
	}

	/**
	 * Same lookup for a class object; null yields false and only exact listed classes match.
	 */
	public static boolean isCompleteActivity(Class<? extends Activity> clazz) {
		if (clazz == null) return false;
		return COPMPLETE_ACTIVITY_HASH.containsKey(clazz);
	}
	
	 public static boolean isGooglePlaySupported(Context context) {
	        boolean isSupported = false;
	        if (context != null) {
	            try {
	                // The availability check returns 0 on success; any other status code means not
	                // supported.
	                isSupported = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == 0;
	            } catch (Exception e) {
	            }
	        }
	        // False when the context is null, when the check throws (the exception is swallowed),
	        // or when any non-success status is returned.
	        return isSupported;
	    }
	 
	 public static final int COMPLETE_RC_REQUEST = 10001;
	
}
