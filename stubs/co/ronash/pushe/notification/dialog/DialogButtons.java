// Stand-in for the Pushe SDK's dialog buttons: each button pack has a "label" and an action ("action_type", "url").
package co.ronash.pushe.notification.dialog;

import java.util.ArrayList;
import java.util.List;

import co.ronash.pushe.action.Action;
import co.ronash.pushe.message.ArrayData;
import co.ronash.pushe.message.Pack;

public final class DialogButtons {
    private DialogButtons() {
    }

    public static final class ActionButton {
        public Action action;
        public String label;
    }

    public static final class ButtonGroup {
        private ButtonGroup() {
        }

        public static final class Parser {
            /** Items that are not packs are skipped. */
            public List<ActionButton> parse(Pack message, ArrayData buttons) {
                List<ActionButton> list = new ArrayList<>();
                for (int i = 0; i < buttons.size(); i++) {
                    Pack fields = buttons.getPack(i);
                    if (fields != null) {
                        ActionButton button = new ActionButton();
                        button.label = fields.getString("label");
                        button.action = new Action(fields, message);
                        list.add(button);
                    }
                }
                return list;
            }
        }
    }
}
