// Stand-in for the Play Billing library: the product ids to look up (all one-time products, so
// the type is not kept).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class QueryProductDetailsParams {
    final List<String> ids = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        /**
         * Appends to the ids from earlier calls, whereas Play Billing replaces the list.
         */
        public Builder setProductList(List<Product> list) {
            for (Product p : list) {
                params.ids.add(p.id);
            }
            return this;
        }

        public QueryProductDetailsParams build() {
            return params;
        }
    }

    public static final class Product {
        String id;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final Product product = new Product();

            public Builder setProductId(String id) {
                product.id = id;
                return this;
            }

            /**
             * The type is dropped. Play Billing's Product build() throws when no type is set.
             */
            public Builder setProductType(String type) {
                return this;
            }

            public Product build() {
                return product;
            }
        }
    }
}
