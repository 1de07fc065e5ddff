/* Stand-in for XUpdate (com.xuexiang.xupdate), which is not served: a plain own version of its check / prompt /
 * download / install flow over the app's own http service, parser and prompter. */
package com.xuexiang.xupdate.entity;

/** How the update prompt looks; the app's prompter draws its own. */
public class PromptEntity {
}
