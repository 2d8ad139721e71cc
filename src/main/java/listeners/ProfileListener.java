/*
 * One-method callback that receives the whole changed profile object.
 */
package listeners;

import com.torroto.jetpack.entities.ProfileModel;

/**
 * Told when the user's profile changes.
 */
public interface ProfileListener {
    void onProfileChanged(ProfileModel profile);
}
