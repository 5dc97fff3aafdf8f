package com.CalmeNo.IndianRail.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.GridView;

import com.CalmeNo.IndianRail.R;

import java.util.Random;

/**
 * Applies a random entrance animation to a grid view.
 */
public class RandomGridAnimator {

	private Context context;
	/**
	 * Set only by pickAnimationResource() for the layout resource and cleared by applyAnimation()
	 * as soon as it is read, so it applies to a single call.
	 */
	private boolean useLayoutAnimation;
	private int animationCount = 4;

	/**
	 * Constructor of RandomGridAnimator.
	 * @param context Context used to load the animations.
	 */
	public RandomGridAnimator(Context context){
		this.context = context;
	}

	/**
	 * Applies random entrance animation to the grid view.
	 * @param animatedView Grid view to animate.
	 */
	public void applyAnimation(GridView animatedView){
		try{
			// Must come before the flag check, because picking the layout resource is what sets
			// useLayoutAnimation.
			int animationId = pickAnimationResource();
			if (useLayoutAnimation){
				useLayoutAnimation = false;
				LayoutAnimationController layoutAnimator = AnimationUtils
						.loadLayoutAnimation(context, animationId);
				animatedView.setLayoutAnimation(layoutAnimator);
				layoutAnimator.start();
			}
			else{
				Animation itemAnimator = AnimationUtils.loadAnimation(context, animationId);
				animatedView.setAnimation(itemAnimator);
				itemAnimator.start();
			}
		}
		catch(Exception e){
			
		}
	}

	/**
	 * Gets random animation resource id to be used in applyAnimation() for animation of grid view.
	 * @return Random animation resource id.
	 */
	private int pickAnimationResource(){
		try{
			int animationId = 0;
			int randomEntrance = randomAnimationType();
			switch (randomEntrance){
				case 1:
					animationId = R.anim.fly_in_from_top_corner;
					break;
				case 2:
					animationId = R.anim.fly_in_from_center;
					break;
				case 3:
					animationId = R.anim.fly_in_from_bottom_corner;
					break;
				case 4:
					useLayoutAnimation = true;
					animationId = R.anim.layout_random_fade;
					break;
				// Leaves the id at 0 if the value is outside 1 to 4.
				default:
					break;
			}
			return animationId;
		}
		catch(Exception e){
			return 0;
		}
	}

	/**
	 * Gets random value between 1 and animationCount(inclusive) to be used for 
	 * animation of grid view in applyAnimation().
	 * @return Random value between 1 and animationCount(inclusive).
	 */
	private int randomAnimationType(){
		int randomIntegerInRange = 1;
		try{
			Random randomNumberGenerator = new Random();
			// nextInt(animationCount) gives 0 to 3, and adding 1 gives 1 to 4, so each case in
			// pickAnimationResource() is equally likely.
			randomIntegerInRange = randomNumberGenerator.nextInt(animationCount + 1 - 1) + 1;
			return randomIntegerInRange;
		}
		catch(Exception e){
			return randomIntegerInRange;
		}
	}
}
