// Stand-in for Ponder's PonderSceneRegistrationHelper: attaches storyboards to the items they explain.
package net.createmod.ponder.api.registration;

public interface PonderSceneRegistrationHelper<T> {
    @SuppressWarnings("unchecked")
    MultiSceneBuilder forComponents(T... components);
}
