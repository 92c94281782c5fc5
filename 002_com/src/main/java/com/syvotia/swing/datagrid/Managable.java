package com.syvotia.swing.datagrid;

interface Managable<I, O> {
    void init(I params);

    void apply(O params);
}
