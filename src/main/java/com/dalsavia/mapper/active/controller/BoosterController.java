package com.dalsavia.mapper.active.controller;

import android.content.Context;

import com.dalsavia.mapper.active.model.BoosterModel;

public class BoosterController extends ModController {

    public BoosterController(Context context) {
        super(context, new BoosterModel());
    }
    public BoosterController(Context context, BoosterModel model) {
        super(context, model);
    }

    /**
     * amountAndId[0] is the amount to add and amountAndId[1] the booster id, bound in that order to
     * the two placeholders.
     */
    public void increment(String[] amountAndId){
        db.execSQL("UPDATE booster SET amount = amount + ? WHERE id = ?", amountAndId);
    }

    /**
     * Same argument layout as increment: amountAndId[0] is subtracted from the amount of the row
     * whose id is amountAndId[1].
     */
    public void decrement(String[] amountAndId){
        db.execSQL("UPDATE booster SET amount = amount - ? WHERE id = ?", amountAndId);
    }
}
