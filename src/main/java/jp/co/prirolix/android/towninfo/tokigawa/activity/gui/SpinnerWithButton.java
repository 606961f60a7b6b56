/*
 * A Spinner whose click opens an AlertDialog with a single-choice list instead of its usual
 * drop-down. The list items come from arrayResId and the title from promptResId, both set by the
 * caller before the click. The checked row comes from selectedPosition, which the caller must keep
 * in step with the spinner's own selection. Picking a row stores it in both places and closes the
 * dialog.
 */
package jp.co.prirolix.android.towninfo.tokigawa.activity.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SpinnerWithButton extends Spinner {

    private int arrayResId = 0;

    private int promptResId = 0;

    private int selectedPosition = 0;

    public SpinnerWithButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setArrayResource(int id) {
        arrayResId = id;
    }

    public void setPromptResource(int id) {
        promptResId = id;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    /* (non-Javadoc)
     * @see android.view.View#performClick
     */
    @Override
    public boolean performClick() {
        Context context = getContext();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        
        DialogInterface.OnClickListener sListener = 
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Recording which here makes the next opening show this row as checked.
                    selectedPosition = which;
                    setSelection(which);
                    dialog.cancel();
                }
            }
        ;
        DialogInterface.OnClickListener cListener = 
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }
        ;
        
        dialogBuilder.setNegativeButton("Cancel", cListener);
        // A zero array id adds no list, leaving only the Cancel button; a zero prompt id likewise
        // leaves the dialog untitled.
        if (0 != arrayResId) {
            dialogBuilder.setSingleChoiceItems(arrayResId, selectedPosition, sListener);
        }
        if (0 != promptResId) {
            dialogBuilder.setTitle(promptResId);
        }
        dialogBuilder.show();
        
        // Returns true without calling super.performClick, so the default drop-down never opens.
        return true;
    }

}
