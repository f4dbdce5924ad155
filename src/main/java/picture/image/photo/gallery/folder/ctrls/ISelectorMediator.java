/*
 * Tells a mediator when a selector is created and destroyed.
 */
package picture.image.photo.gallery.folder.ctrls;

public interface ISelectorMediator {
    void onSelectorCreate(ISelector selector);
    void onSelectorDestroy();
}
