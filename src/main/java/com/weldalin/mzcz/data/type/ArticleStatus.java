/*
 * Article visibility codes: 0 marks an article private and 1 marks it public.
 */
package com.weldalin.mzcz.data.type;

public @interface ArticleStatus {
    int PRIVATE = 0;
    int PUBLIC = 1;
}
