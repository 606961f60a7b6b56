/*
 * Gives every model a public clone() that returns a shallow field copy, swallowing
 * CloneNotSupportedException because the class implements Cloneable.
 */
package jp.co.prirolix.android.towninfo.tokigawa.common.model;

/**
 * AbstractModel
 * 
 *
 */
public abstract class AbstractModel implements Cloneable {

    @Override
    public AbstractModel clone() {
        AbstractModel model = null;
        try {
            model = (AbstractModel)super.clone();
        } catch (CloneNotSupportedException e) {
            // ここに来る可能性はなし
        }
        return model;
    }
}
