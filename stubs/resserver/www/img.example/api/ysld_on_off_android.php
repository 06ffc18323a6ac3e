[{"ysld_on_off":"on"}]
