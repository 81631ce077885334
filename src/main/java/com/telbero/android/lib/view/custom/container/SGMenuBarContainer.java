/*
 * Container for the menu bar web view. It shows or hides the bar with an optional named animation
 * and, when its height changes, asks every page container in every navigation stack to recompute
 * its web view margins. hideMenuBar and showMenuBar compare against the stored visible flag and
 * flip it before any animation starts, so getContainerHeight already reports the new state during
 * the animation. A call that matches the current state only logs a verbose message.
 */
package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.util.AttributeSet;

import com.telbero.android.app23538.R;
import app.navigation.NavigationStack;
import app.navigation.NavigationStackController;
import app.navigation.NavigationStackControllerImpl;
import app.navigation.NavigationStackInterface;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.custom.navigationstack.SGMainViewContainer;

import java.util.Iterator;
import java.util.Map;

/**
 * This class is the parent container of the menu bar web view.
 */
public class SGMenuBarContainer extends SGSimpleWebViewContainer
{
    //region CONSTANT
    public String tag = SGMenuBarContainer.class.getSimpleName();
    //endregion

    //region VARIABLES
    /**
     * Holds the navigation stack controller
     */
    public NavigationStackController stackManager;
    //endregion

    //region CONSTRUCTORS
    public SGMenuBarContainer(Context context)
    {
        super(context);
    }

    /**
     * The only constructor that sets stackManager. The other constructors leave it null, and
     * onHeightChanged needs it to be a NavigationStackControllerImpl.
     */
    public SGMenuBarContainer(Context context, boolean loadingVisible, NavigationStackController stackManager)
    {
        super(context, loadingVisible);
        this.stackManager = stackManager;
    }

    public SGMenuBarContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SGMenuBarContainer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    //endregion

    public void hideMenuBar(String animationType)
    {
        // Checks the stored flag, not the view's actual visibility, so a bar still fading out
        // already counts as hidden.
        if(this.getIsVisible())
        {
            this.setIsVisible(false);

            // -1 means no animation: animateVisibility then hides the bar directly. It stays -1
            // for a null type or an unknown name such as "bounce".
            int animation = -1;

            if (animationType != null)
            {
                // Names are matched ignoring case, so "FADE" and "Slide" both select an animation.
                if(animationType.equalsIgnoreCase("fade"))
                {
                    animation = R.anim.sg_fade_out;
                }
                else if(animationType.equalsIgnoreCase("slide"))
                {
                    animation = R.anim.sg_pull_down_out;
                }
            }

            this.animateVisibility(false, animation);
        }
        else
        {
            zzgn.logVerbose(tag, "SGhideMenuBar/mCurrentMenuBar is still not visible.");
        }
    }

    public void showMenuBar(String animationType)
    {
        if(!this.getIsVisible())
        {
            this.setIsVisible(true);

            int animation = -1;

            if (animationType != null)
            {
                if(animationType.equalsIgnoreCase("fade"))
                {
                    animation = R.anim.sg_fade_in;
                }
                else if(animationType.equalsIgnoreCase("slide"))
                {
                    animation = R.anim.sg_push_up_in;
                }
            }

            this.animateVisibility(true, animation);
        }
        else
        {
            zzgn.logVerbose(tag, "SGshowMenuBar/mCurrentMenuBar is still visible!");
        }
    }

    @Override
    public void onHeightChanged(int containerHeight)
    {
        // The new height is stored before the loop, so it is already in place when the page
        // containers recompute their margins.
        super.containerHeight = containerHeight;

        Map<String, NavigationStackInterface> stacks = ((NavigationStackControllerImpl) stackManager).stacks;

        // A null stack map and null stacks are skipped, so a controller without stacks leaves all
        // margins unchanged.
        if (stacks != null)
        {
            for (Map.Entry<String, NavigationStackInterface> entry : stacks.entrySet())
            {
                NavigationStackInterface stack = entry.getValue();

                if (stack != null)
                {
                    Iterator<SGMainViewContainer> iterator = ((NavigationStack) stack).iterator();
                    while (iterator.hasNext())
                    {
                        iterator.next().setWebViewMargins();
                    }
                }
            }
        }
    }
}
