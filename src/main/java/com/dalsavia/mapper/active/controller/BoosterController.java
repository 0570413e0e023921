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
     * id[0] is the amount to add and id[1] the booster id, bound in that order to the two
     * placeholders.
     */
    public void increment(String[] id){
        db.execSQL("UPDATE booster SET amount = amount + ? WHERE id = ?", id);
    }

    /**
     * Same argument layout as increment: id[0] is subtracted from the amount of the row whose id
     * is id[1].
     */
    public void decrement(String[] id){
        db.execSQL("UPDATE booster SET amount = amount - ? WHERE id = ?", id);
    }
}
